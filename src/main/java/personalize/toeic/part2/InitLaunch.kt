package personalize.toeic.part2

// 初始化时启动，不执行任何操作
fun InitLaunch() {
}

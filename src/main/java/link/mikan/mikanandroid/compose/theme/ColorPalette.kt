/*
 * Defines the app's shared Compose colours as top-level constants built with Color(Int) or
 * Color(Long), each taking a packed ARGB value whose top byte is alpha, so an Int literal, being
 * below 2^31, always has alpha below 0x80 and is partly transparent.
 */
package link.mikan.mikanandroid.compose.theme

import androidx.compose.ui.graphics.Color

/**
 * orange, accentOrange, buttonOrange and tabOrange repeat this same literal, so changing one
 * leaves the others unchanged.
 */
val orange = Color(4294936832L)
val blue = Color(4284257784L)
val green = Color(4287616309L)
val paleGreen = Color(4294114024L)
val red = Color(4293612869L)
/**
 * Int literal, so this colour is partly see-through; the same holds for ink30, ink10 and black16.
 */
val orangeTint = Color(234850560)
val paleOrange = Color(4294964192L)
val paleBlue = Color(4293325567L)
val clearGreen = Color(13101722)
/**
 * ink90 and textInk90, like the 60, 30 and 10 pairs, hold identical literals but are separate
 * vals.
 */
val ink90 = Color(3860996642L)
val ink60 = Color(2569151010L)
val ink30 = Color(1294082594)
val ink10 = Color(438444578)
val white = Color(4294967295L)
val grayFA = Color(4294638330L)
val blueGrayF0 = Color(4293914869L)
val surfaceWhite = Color(4294967295L)
val grayF4 = Color(4294243572L)
val grayE9 = Color(4293519849L)
val grayF5 = Color(4294309365L)
private val grayF6 = Color(4294375158L)
private val lineGray = Color(4293519849L)
private val gray39 = Color(4281940281L)
private val backgroundPaleOrange = Color(4294964192L)
private val accentOrange = Color(4294936832L)
val textInk90 = Color(3860996642L)
val textInk60 = Color(2569151010L)
val textInk30 = Color(1294082594)
val textInk10 = Color(438444578)
val buttonOrange = Color(4294936832L)
val buttonRed = Color(4293612869L)
val black16 = Color(687865856)
val buttonInk30 = Color(1294082594)
val buttonInk10 = Color(438444578)
val buttonWhite = Color(4294967295L)
val tabOrange = Color(4294936832L)
val tabWhite = Color(4294967295L)
val tabBackgroundWhite = Color(4294967295L)
val ink = Color(4280427042L)
private val ink24 = Color(1025647138)
val black12 = Color(520093696)
val grayEA = Color(4293585642L)
val white53 = Color(2298478591L)
private val grayEA50 = Color(2162879210L)
private val grayF1 = Color(4294046709L)
val deepRed60 = Color(2580545551L)
val paleRed = Color(4294964725L)
private val leafGreen = Color(4283807586L)
val lightOrange = Color(4294947159L)
private val warmGrayF7 = Color(4294440434L)
private val surfaceGrayF5 = Color(4294309365L)
private val blueGrayC1 = Color(4290890713L)
private val grayF2 = Color(4294111986L)
private val gray45 = Color(4282729797L)
val grayD9 = Color(4292467161L)
val grayDE = Color(4292796126L)
val backgroundGrayF5 = Color(4294309365L)
private val shadeInk10 = Color(438444578)
val white80 = Color(3439329279L)
/**
 * Alias of red, unlike buttonRed, which repeats red's literal as an independent value.
 */
val errorRed: Color = red
val limeGreen = Color(4286105109L)
val dimBlack12 = Color(520093696)
val paleOrangeSurface = Color(4294964192L)
private val gray72 = Color(4285690482L)
val ink38 = Color(1629626914)
val black90 = Color(3858759680L)
/**
 * Color(0) has every channel zero, including alpha, so it draws nothing.
 */
val transparent = Color(0)
val mintGreen = Color(4286302292L)
val skyBlue = Color(4282358527L)
val gray42 = Color(4282532418L)
private val beige = Color(4294702051L)
/**
 * Plain lists of three colours, for use as gradient stops.
 */
val goldGradient =
  listOf(
    Color(4294096128L),
    Color(4294625330L),
    Color(4293241856L),
  )
val silverGradient =
  listOf(
    Color(4288918220L),
    Color(4290034892L),
    Color(4288128445L),
  )

// Android build step, run by gmavenplus at `initialize`.
// 1. Resolves the dependency graph the Gradle way (highest version per group:artifact, dependencyManagement
//    pins win), extracts the AARs and hands their jars to Maven as the class path.
// 2. Rewrites the AARs' res/ for Debian's aapt (v1), merges the manifests, runs aapt once for R.java and
//    target/resources.ap_, and writes a small R for every other package that the code imports R from.
// 3. Builds target/app-sources: links to each file of src/main/java not named in build/excluded-sources.txt.
// 4. Writes Robolectric's test_config.properties.
import org.apache.maven.artifact.versioning.ComparableVersion
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.DefaultRepositorySystemSession
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.graph.Dependency
import org.eclipse.aether.graph.Exclusion
import org.eclipse.aether.resolution.ArtifactRequest
import java.nio.file.Files
import java.nio.file.Paths
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import java.util.zip.ZipEntry

def first = { String text, String re -> def m = text =~ re; m.find() ? m.group(1) : null }
def base = project.basedir
def target = new File(project.build.directory)
def props = project.properties
def cfg = { String k, String d = null -> (binding.hasVariable(k) ? binding.getVariable(k) : null) ?: (binding.hasVariable('properties') ? properties[k] : null) ?: props[k] ?: d }
def system = session.container.lookup(RepositorySystem)
def repoSession = new DefaultRepositorySystemSession(session.repositorySession)
repoSession.dependencyGraphTransformer = null
def repos = project.remoteProjectRepositories

def toAether = { d ->
    def excl = (d.exclusions ?: []).findAll { !(it.groupId == '*' && it.artifactId == '*') }
        .collect { new Exclusion(it.groupId, it.artifactId, '*', '*') }
    def ext = d.type == 'aar' ? 'aar' : (d.type == 'test-jar' ? 'jar' : (d.type ?: 'jar'))
    new Dependency(new org.eclipse.aether.artifact.DefaultArtifact(d.groupId, d.artifactId, d.classifier ?: '', ext, d.version),
        d.scope ?: 'compile', d.optional as boolean, excl)
}
def managed = []
(project.dependencyManagement?.dependencies ?: []).each { d ->
    ['jar', 'aar'].each { ext ->
        managed << new Dependency(new org.eclipse.aether.artifact.DefaultArtifact(d.groupId, d.artifactId, d.classifier ?: '', ext, d.version), null)
    }
}
def pins = (project.dependencyManagement?.dependencies ?: []).collectEntries { ["${it.groupId}:${it.artifactId}".toString(), it.version] }

// ---- 1. resolve -------------------------------------------------------------------------------------
def rank = [compile: 0, provided: 1, test: 2]
def chosen = [:]       // ga -> version
def scopeOf = [:]      // ga -> best scope
def extOf = [:]        // ga -> extension asked for
def roots = project.dependencies.collect { toAether(it) }
def stamp = new File(target, 'aar/classpath.txt')
def pomFile = new File(base, 'pom.xml')
def cached = stamp.exists() && stamp.lastModified() > pomFile.lastModified()
def entries = []       // [ga, version, ext, scope, file]
if (cached) {
    stamp.eachLine { l -> def p = l.split('\t'); if (p.size() == 5) entries << p.toList() }
} else {
    def nodesByGa = [:].withDefault { [] }
    def rootNodes = []
    roots.each { rd ->
        def req = new CollectRequest(rd, repos)
        req.managedDependencies = managed
        def root = system.collectDependencies(repoSession, req).root
        rootNodes << [root, rd.scope]
    }
    def gaOf = { n -> "${n.artifact.groupId}:${n.artifact.artifactId}".toString() }
    def walkAll
    walkAll = { n, seen -> if (!seen.add(System.identityHashCode(n))) return; if (n.artifact) nodesByGa[gaOf(n)] << n; n.children.each { walkAll(it, seen) } }
    def seenAll = new HashSet()
    rootNodes.each { walkAll(it[0], seenAll) }
    nodesByGa.each { ga, ns -> chosen[ga] = pins[ga] ?: ns*.artifact*.version.max { new ComparableVersion(it) } }
    for (int round = 0; round < 20; round++) {
        def reach = [:].withDefault { [] as Set }
        def scopes = [:]
        rootNodes.each { pair ->
            def walk
            def seen = new HashSet()
            walk = { n ->
                if (!seen.add(System.identityHashCode(n))) return
                if (n.artifact) {
                    def ga = gaOf(n)
                    def sc = pair[1]
                    if (sc == 'compile' && n.dependency?.scope == 'runtime') sc = 'compile'
                    if (scopes[ga] == null || rank[sc] < rank[scopes[ga]]) scopes[ga] = sc
                    reach[ga] << n.artifact.version
                    if (n.artifact.version != chosen[ga]) return
                    if (!extOf[ga] || n.artifact.extension == 'aar') extOf[ga] = n.artifact.extension
                }
                n.children.each { walk(it) }
            }
            walk(pair[0])
        }
        def next = reach.collectEntries { ga, vs -> [ga, pins[ga] ?: vs.max { new ComparableVersion(it) }] }
        scopeOf = scopes
        if (next == chosen.subMap(next.keySet()) && next.size() == chosen.size()) break
        chosen = next
    }
    chosen.each { ga, v ->
        def (g, a) = ga.split(':')
        def pom = system.resolveArtifact(repoSession, new ArtifactRequest(new org.eclipse.aether.artifact.DefaultArtifact(g, a, '', 'pom', v), repos, null)).artifact.file
        def packaging = first(pom.text, /<packaging>\s*([^<\s]+)\s*<\/packaging>/) ?: 'jar'
        if (packaging == 'pom') return
        def ext = packaging == 'aar' ? 'aar' : 'jar'
        def f = system.resolveArtifact(repoSession, new ArtifactRequest(new org.eclipse.aether.artifact.DefaultArtifact(g, a, '', ext, v), repos, null)).artifact.file
        entries << [ga, v, ext, scopeOf[ga] ?: 'compile', f.path]
    }
    stamp.parentFile.mkdirs()
    stamp.text = entries.collect { it.join('\t') }.join('\n')
}

// ---- 2. extract and sanitize AARs --------------------------------------------------------------------
def sanitize = { File res ->
    res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml')) return
        def t = f.getText('UTF-8'), o = t
        if (f.parentFile.name.startsWith('values')) {
            t = t.replaceAll(/(<attr name="android:[^"]+")\s+format="[^"]*"/, '$1')
            t = t.replaceAll(/<attr\s+format="[^"]*"\s+(name="android:[^"]+")/, '<attr $1')
            t = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item name="$1" type="id"/>')
            t = t.replaceAll(/<id name="([^"]+)"\s*>\s*<\/id>/, '<item name="$1" type="id"/>')
            t = t.replaceAll(/<dimen name="([^"]+)">([0-9.]+%)<\/dimen>/, '<item name="$1" type="dimen" format="fraction">$2</item>')
        } else {
            t = t.replace('="@id/', '="@+id/')
        }
        if (t != o) f.setText(t, 'UTF-8')
    }
    // resource macros (API 31): inline @macro/x and drop <macro>
    def macros = [:]
    res.eachFileRecurse { f -> if (f.name.endsWith('.xml')) (f.getText('UTF-8') =~ /<macro name="([^"]+)">([^<]*)<\/macro>/).each { macros[it[1]] = it[2] } }
    if (macros) res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml')) return
        def t = f.getText('UTF-8'), o = t
        t = t.replaceAll(/\s*<macro name="[^"]+">[^<]*<\/macro>/, '')
        t = t.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, n -> macros[n] ?: all }
        if (t != o) f.setText(t, 'UTF-8')
    }
}
def aars = []          // [dir, package]
def classpath = []     // [ga, v, scope, file, classifier]
entries.each { e ->
    def (ga, v, ext, scope, path) = e
    if (ext != 'aar') { classpath << [ga, v, scope, new File(path), null]; return }
    def (g, a) = ga.split(':')
    def dir = new File(target, "aar/$g/$a-$v")
    def done = new File(dir, '.extracted')
    if (!done.exists()) {
        dir.deleteDir(); dir.mkdirs()
        new ZipFile(path).withCloseable { z ->
            z.entries().each { ze ->
                def out = new File(dir, ze.name)
                if (ze.directory) { out.mkdirs(); return }
                out.parentFile.mkdirs()
                out.withOutputStream { os -> os << z.getInputStream(ze) }
            }
        }
        if (new File(dir, 'res').isDirectory()) sanitize(new File(dir, 'res'))
        done.text = 'ok'
    }
    if (new File(dir, 'classes.jar').exists()) classpath << [ga, v, scope, new File(dir, 'classes.jar'), null]
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { classpath << [ga, v, scope, it, it.name - '.jar'] }
    def man = new File(dir, 'AndroidManifest.xml')
    def pkg = man.exists() ? first(man.text, /package="([^"]+)"/) : null
    if (scope != 'provided') aars << [dir, pkg, scope]
}
def artifacts = new LinkedHashSet()
def jarHandler = new org.apache.maven.artifact.handler.DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
jarHandler.extension = 'jar'
jarHandler.language = 'java'
classpath.each { c ->
    def (g, a) = c[0].split(':')
    def art = new org.apache.maven.artifact.DefaultArtifact(g, a, c[1], c[2], 'jar', c[4], jarHandler)
    art.file = c[3]
    artifacts << art
}
project.resolvedArtifacts = artifacts
project.artifacts = artifacts

// ---- 3. manifest merge --------------------------------------------------------------------------------
def appManifest = new File(base, 'src/main/AndroidManifest.xml')
def appPkg = first(appManifest.text, /package="([^"]+)"/)
def merged = appManifest.getText('UTF-8')
def names = (merged =~ /android:name="([^"]+)"/).collect { it[1] } as Set
def addApp = new StringBuilder(), addTop = new StringBuilder()
aars.findAll { it[2] != 'test' || true }.each { aar ->
    def man = new File(aar[0], 'AndroidManifest.xml')
    if (!man.exists()) return
    def t = man.getText('UTF-8').replace('${applicationId}', appPkg)
        .replaceAll(/\s+tools:[A-Za-z]+="[^"]*"/, '')
    (t =~ /(?s)<uses-permission\s[^>]*?\/>/).each { p ->
        def n = first(p, /android:name="([^"]+)"/)
        if (n && names.add(n)) addTop << '    ' << p << '\n'
    }
    (t =~ /(?s)<(activity|service|receiver|provider)\s[^>]*?(\/>|>.*?<\/\1>)/).each { m ->
        def block = m[0]
        def n = first(block, /android:name="([^"]+)"/)
        if (!n) return
        if (n.startsWith('.')) n = aar[1] + n
        block = block.replaceFirst(/android:name="[^"]+"/, java.util.regex.Matcher.quoteReplacement("android:name=\"$n\""))
        if (names.add(n)) { addApp << '        ' << block << '\n'; return }
        // a component declared again (a provider, the Firebase component registrar): its meta-data joins the first declaration
        (block =~ /<meta-data\s[^>]*?\/>/).each { md ->
            def idx = addApp.indexOf("android:name=\"$n\"")
            if (idx >= 0 && addApp.indexOf(md, idx) < 0) {
                def end = addApp.indexOf('</' + m[1] + '>', idx)
                if (end > 0) addApp.insert(end, md + '\n        ')
            }
            // first declared by the app's own manifest
            def at = idx < 0 ? merged.indexOf("android:name=\"$n\"") : -1
            def close = at < 0 ? -1 : merged.indexOf('</' + m[1] + '>', at)
            if (close > 0 && merged.indexOf(md, at) < 0) merged = merged.substring(0, close) + md + '\n        ' + merged.substring(close)
        }
    }
}
merged = merged.replace('${applicationId}', appPkg)
merged = merged.replaceFirst(/(<application[^>]*?)\/>/, '$1></application>')
merged = merged.replaceFirst(/<\/application>/, java.util.regex.Matcher.quoteReplacement(addApp.toString() + '    </application>'))
merged = merged.replaceFirst(/(<application)/, java.util.regex.Matcher.quoteReplacement(addTop.toString()) + '    $1')
if (!merged.contains('<uses-sdk')) merged = merged.replaceFirst(/(<manifest[^>]*>)/,
    '$1\n    <uses-sdk android:minSdkVersion="' + cfg('minSdk', '23') + '" android:targetSdkVersion="' + cfg('targetSdk', '34') + '"/>')
merged = merged.replaceAll(/(?s)\s*<meta-data\s[^>]*?tools:node="remove"[^>]*?\/>/, '')
def mergedManifest = new File(target, 'AndroidManifest.xml')
mergedManifest.setText(merged, 'UTF-8')

// ---- 4. framework table and aapt ----------------------------------------------------------------------
def fwVersion = cfg('frameworkRes', 'android-all:14-robolectric-10818077').split(':')[1]
def fwApk = new File(target, "android-framework/framework-res-${fwVersion}.apk")
if (!fwApk.exists()) {
    def jar = system.resolveArtifact(repoSession, new ArtifactRequest(
        new org.eclipse.aether.artifact.DefaultArtifact('org.robolectric', 'android-all', '', 'jar', fwVersion), repos, null)).artifact.file
    fwApk.parentFile.mkdirs()
    new ZipFile(jar).withCloseable { z ->
        new ZipOutputStream(fwApk.newOutputStream()).withCloseable { zo ->
            ['resources.arsc', 'AndroidManifest.xml'].each { n ->
                def ze = z.getEntry(n)
                def e2 = new ZipEntry(n)
                if (n == 'resources.arsc') {
                    def bytes = z.getInputStream(ze).bytes
                    def crc = new java.util.zip.CRC32(); crc.update(bytes)
                    e2.method = ZipEntry.STORED; e2.size = bytes.length; e2.compressedSize = bytes.length; e2.crc = crc.value
                    zo.putNextEntry(e2); zo.write(bytes)
                } else { zo.putNextEntry(e2); zo << z.getInputStream(ze) }
                zo.closeEntry()
            }
        }
    }
}
def genDir = new File(target, 'generated-sources/aapt')
genDir.deleteDir(); genDir.mkdirs()
def apk = new File(target, 'resources.ap_')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '--no-crunch',
           '-M', mergedManifest.path, '-I', fwApk.path, '-J', genDir.path, '-F', apk.path,
           '--min-sdk-version', cfg('minSdk', '23'), '--target-sdk-version', cfg('targetSdk', '34')]
def appRes = new File(base, 'src/main/res')
if (appRes.isDirectory()) cmd += ['-S', appRes.path]
aars.each { if (new File(it[0], 'res').isDirectory()) cmd += ['-S', new File(it[0], 'res').path] }
def assets = new File(base, 'src/main/assets')
if (assets.isDirectory()) cmd += ['-A', assets.path]
new File(target, 'aar/aapt-command.txt').text = cmd.join(' ')
def proc = cmd.execute()
def err = new StringBuffer(), out = new StringBuffer()
proc.consumeProcessOutput(out, err)
if (proc.waitFor() != 0) throw new RuntimeException("aapt failed:\n" + err)

// R: the app's inner classes made non-final; every other package gets an R whose classes extend them
def rFile = new File(genDir, appPkg.replace('.', '/') + '/R.java')
def rText = rFile.getText('UTF-8').replace('public static final class', 'public static class')
// aapt v1 has no navigation type: graphs live in res/xml and R.navigation reads them from R.xml
if (rText.contains('public static class xml')) rText = rText.replaceFirst(/\}\s*$/, '    public static class navigation extends xml {}\n}\n')
rFile.setText(rText, 'UTF-8')
def types = (rText =~ /public static class (\w+)/).collect { it[1] }
def rPackages = (aars*.getAt(1).findAll { it } + cfg('extraRPackages', '').split(/[:,\s]+/).findAll { it }) as Set
rPackages.remove(appPkg)
rPackages.each { p ->
    def f = new File(genDir, p.replace('.', '/') + '/R.java')
    f.parentFile.mkdirs()
    f.text = "package ${p};\n\npublic final class R {\n    private R() {}\n" +
        types.collect { "    public static final class ${it} extends ${appPkg}.R.${it} { private ${it}() {} }\n" }.join('') + "}\n"
}

// ---- 5. sources: src/main/java less the excluded list -------------------------------------------------
def excludedList = new File(base, 'build/excluded-sources.txt')
def excluded = excludedList.exists() ? excludedList.readLines().findAll { it && !it.startsWith('#') }.collect { it.split('\t')[0].trim() } as Set : [] as Set
def srcRoot = new File(base, 'src/main/java')
def mirror = new File(target, 'app-sources')
mirror.deleteDir(); mirror.mkdirs()
srcRoot.eachFileRecurse { f ->
    if (!f.isFile()) return
    def rel = base.toPath().relativize(f.toPath()).toString()
    if (excluded.contains(rel)) return
    def link = new File(mirror, srcRoot.toPath().relativize(f.toPath()).toString())
    link.parentFile.mkdirs()
    Files.createSymbolicLink(link.toPath(), f.toPath().toAbsolutePath())
}
project.compileSourceRoots.clear()
project.addCompileSourceRoot(mirror.path)
if (new File(base, 'stubs/java').isDirectory()) project.addCompileSourceRoot(new File(base, 'stubs/java').path)
project.addCompileSourceRoot(genDir.path)

// ---- 6. Robolectric's config ---------------------------------------------------------------------------
def tc = new File(target, 'test-classes/com/android/tools/test_config.properties')
tc.parentFile.mkdirs()
tc.text = "android_merged_manifest=${mergedManifest.path}\nandroid_resource_apk=${apk.path}\nandroid_custom_package=${appPkg}\n"
log.info("android-build: ${artifacts.size()} class path entries, ${aars.size()} AARs, ${rPackages.size()} R packages")

// Build step (gmavenplus, generate-sources): puts each AAR's classes.jar on the class path,
// mends the few resource forms that Debian's old aapt can't read, and runs aapt to make R.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipFile

def target = new File(project.build.directory)
def aarRoot = new File(target, 'aar')
def resDirs = []
def packages = []

def unzip = { File zip, File dir ->
    def zf = new ZipFile(zip)
    zf.entries().each { e ->
        def out = new File(dir, e.name)
        if (e.directory) { out.mkdirs(); return }
        out.parentFile.mkdirs()
        out.withOutputStream { os -> os << zf.getInputStream(e) }
    }
    zf.close()
}

def handler = new DefaultArtifactHandler('aar')
handler.addedToClasspath = true
handler.extension = 'aar'
handler.language = 'java'

// Dependents come first so that their resources win over those of the libraries they build on.
def aars = project.artifacts.findAll { it.type == 'aar' }.sort { a -> a.groupId.startsWith('com.google.android.material') ? 0 : 1 }
aars.each { a ->
    def dir = new File(aarRoot, "${a.groupId}-${a.artifactId}")
    if (a.file.name.endsWith('.aar')) {
        if (!new File(dir, 'AndroidManifest.xml').exists()) unzip(a.file, dir)
        def classes = new File(dir, 'classes.jar')
        if (!classes.exists()) unzip(a.file, dir)
        a.file = classes
    }
    a.artifactHandler = handler
    def res = new File(dir, 'res')
    def manifest = new File(dir, 'AndroidManifest.xml')
    if (!res.exists() || !manifest.exists()) return
    (manifest.text =~ /package="([^"]+)"/).find { m -> packages << m[1]; true }
    res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml') || !f.parentFile.name.startsWith('values')) return
        def t = f.text
        def m = t.replaceAll(/<id name=/, '<item type="id" name=')
                 .replaceAll(/<attr format="[^"]*" name="android:/, '<attr name="android:')
                 .replaceAll(/(<attr name="android:[^"]+")\s+format="[^"]*"/, '$1')
        if (m != t) f.text = m
    }
    def rtxt = new File(dir, 'R.txt')
    if (rtxt.exists()) {
        def ids = rtxt.readLines().findAll { it.startsWith('int id ') }.collect { it.split(' ')[2] }
        def idsDir = new File(res, 'values')
        idsDir.mkdirs()
        new File(idsDir, 'aapt_ids.xml').text = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
                ids.collect { "    <item type=\"id\" name=\"${it}\"/>" }.join('\n') + '\n</resources>\n'
    }
    resDirs << res.path
}

def base = project.basedir
def gen = new File(target, 'generated-sources/aapt')
gen.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path,
           '-I', '/usr/share/android-framework-res/framework-res.apk',
           '-J', gen.path, '-F', new File(target, 'resources.ap_').path,
           '-S', new File(base, 'src/main/res').path]
resDirs.each { cmd << '-S'; cmd << it }
def assets = new File(base, 'src/main/assets')
if (assets.exists()) { cmd << '-A'; cmd << assets.path }
if (packages) { cmd << '--extra-packages'; cmd << packages.unique().join(':') }
def p = cmd.execute()
def err = new StringBuffer()
p.consumeProcessOutput(new StringBuffer(), err)
if (p.waitFor() != 0) throw new RuntimeException('aapt failed:\n' + err)
project.addCompileSourceRoot(gen.path)
// Small replacements of outside code that no registry serves (see README).
if (new File(base, 'stubs').exists()) project.addCompileSourceRoot(new File(base, 'stubs').path)

package oracle.retail.soa.enabler

import java.util.zip.ZipFile
import javax.xml.parsers.DocumentBuilderFactory

/** Runs a tool the way the README does, through bin/soa-enabler, from a working folder. */
class ToolRun {
    static final File HOME = new File(System.getProperty('user.dir')).canonicalFile

    int exit
    String output

    static ToolRun run(File workDir, String toolClass, String... args) {
        workDir.mkdirs()
        def process = new ProcessBuilder([new File(HOME, 'bin/soa-enabler').path, toolClass] + args.toList())
                .directory(workDir).redirectErrorStream(true).start()
        def result = new ToolRun(output: process.inputStream.text)
        result.exit = process.waitFor()
        return result
    }

    /** A fresh folder under target/it. */
    static File workDir(String name) {
        def dir = new File(HOME, "target/it/$name")
        dir.deleteDir()
        dir.mkdirs()
        return dir
    }

    /** Runs a service provider tool with -g type on the example definition, into target/it/name; asserts it succeeds. */
    static File provide(String toolClass, String type, String name) {
        def tmp = workDir(name)
        def run = run(HOME, toolClass, '-g', type, '-s', 'src/main/conf/ServiceProviderDefLibrary.xml', '-i', 'integration-lib',
                '-b', 'src/main/', '-t', "$tmp/")
        assert run.exit == 0, run.output
        return tmp
    }

    /** Runs a service provider tool with -g SOAP into tmp, on a definition (appName Bad) that the generator cannot read. */
    static ToolRun provideUnreadable(String toolClass, File tmp) {
        def bad = new File(tmp, 'bad.xml')
        bad.text = '<ServiceProviderDefLibrary appName="Bad"><service name="X"><operation/></service></ServiceProviderDefLibrary>'
        return run(HOME, toolClass, '-g', 'SOAP', '-s', bad.path, '-i', 'integration-lib', '-b', 'src/main/', '-t', "$tmp/")
    }

    static List<String> entries(File zip) {
        def z = new ZipFile(zip)
        try { return z.entries().collect { it.name } } finally { z.close() }
    }

    static List<String> entries(File zip, String inner) {
        def z = new ZipFile(zip)
        try {
            def tmp = File.createTempFile('inner', '.zip')
            tmp.bytes = z.getInputStream(z.getEntry(inner)).bytes
            return entries(tmp)
        } finally { z.close() }
    }

    /** The prefixes of the WSDL's element, type, message and binding references that no namespace declaration in scope resolves. */
    static Set<String> unresolvedPrefixes(File wsdl) {
        def factory = DocumentBuilderFactory.newInstance()
        factory.namespaceAware = true
        def all = factory.newDocumentBuilder().parse(wsdl).getElementsByTagName('*')
        def missing = [] as Set
        for (int i = 0; i < all.length; i++) {
            def node = all.item(i)
            ['element', 'type', 'message', 'binding'].each {
                String value = node.getAttribute(it)
                if (value.contains(':') && node.lookupNamespaceURI(value.split(':')[0]) == null) missing << value.split(':')[0]
            }
        }
        return missing
    }
}

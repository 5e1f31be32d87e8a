/*
 * Runs the Java consumer generator through the tool script on the example supplier WSDL and
 * inspects the zip it writes under dist, named after the WSDL's port type. One case runs from the
 * project home with relative paths, one names a bare WSDL file from the folder that holds it with
 * the relative output folder temp/, and one passes a file URL ending in ?WSDL. The nested jars are
 * listed by extracting them, which shows the classes compiled from the generated sources and
 * whether the WSDL was bundled.
 */
package oracle.retail.soa.enabler.service.consumer

import static oracle.retail.soa.enabler.ToolRun.*

import org.junit.Test

class GenJavaServiceConsumerTest {
    static final String TOOL = 'oracle.retail.soa.enabler.service.consumer.GenJavaServiceConsumer'

    @Test
    void writesTheConsumerZipWithCompiledWsimportClasses() {
        def tmp = workDir('javaconsumer')

        // The relative WSDL, library and base paths resolve against HOME because HOME is the
        // working folder here.
        def run = run(HOME, TOOL, '-w', 'src/main/examples/SupplierService.wsdl', '-i', 'integration-lib', '-b', 'src/main/', '-t', "$tmp/")

        assert run.exit == 0
        def zip = new File(tmp, 'dist/SupplierPortType_JavaServiceConsumer.zip')
        def names = entries(zip)
        assert names.containsAll(['SupplierServiceServiceConsumer.jar', 'SupplierServiceServiceConsumer_src.jar',
                'JavaServiceConsumer_ReadMe.doc', 'WebServiceSecurity_Weblogic.doc', 'SupplierService.wsdl',
                'retail-soa-enabler-1.0.jar', 'javaee-api-7.0.jar',
                'retail-public-payload-java-beans-standin.jar', 'retail-public-payload-java-beans-base-standin.jar',
                'glassfish.jaxb_2.2.6.jar', 'glassfish.jaxb.xjc_2.2.6.jar'])
        // The consumer jar must hold the compiled port type and service classes and a copy of the
        // WSDL under META-INF/wsdl.
        assert entries(zip, 'SupplierServiceServiceConsumer.jar').containsAll([
                'com/example/retail/supplier/SupplierPortType.class', 'com/example/retail/supplier/SupplierService.class',
                'META-INF/wsdl/SupplierService.wsdl'])
        assert entries(zip, 'SupplierServiceServiceConsumer_src.jar').contains('com/example/retail/supplier/SupplierService.java')
    }

    @Test
    void aBareWsdlFileNameWorksAndATempWorkingDirNamedTempIsKept() {
        def tmp = workDir('javaconsumer-bare')
        // The WSDL is copied into the working folder so that -w can name it without any folder
        // part.
        new File(tmp, 'SupplierService.wsdl').text = new File(HOME, 'src/main/examples/SupplierService.wsdl').text

        // The working folder is tmp here, so the library and base paths are absolute, while the
        // output folder temp/ resolves inside tmp.
        def run = run(tmp, TOOL, '-w', 'SupplierService.wsdl', '-i', "$HOME/integration-lib", '-b', "$HOME/src/main/", '-t', 'temp/')

        assert run.exit == 0, run.output
        def zip = new File(tmp, 'temp/dist/SupplierPortType_JavaServiceConsumer.zip')
        assert entries(zip, 'SupplierServiceServiceConsumer.jar').contains('META-INF/wsdl/SupplierService.wsdl')
    }

    @Test
    void aWsdlUrlInTheUsageFormIsNotPackaged() {
        def tmp = workDir('javaconsumer-url')
        // Example: a URL of the form file:/.../SupplierService.wsdl?WSDL, which names the WSDL
        // without being a plain file path.
        def url = new File(HOME, 'src/main/examples/SupplierService.wsdl').toURI().toString() + '?WSDL'

        def run = run(HOME, TOOL, '-w', url, '-i', 'integration-lib', '-b', 'src/main/', '-t', "$tmp/")

        assert run.exit == 0, run.output
        def zip = new File(tmp, 'dist/SupplierPortType_JavaServiceConsumer.zip')
        assert !entries(zip).contains('SupplierService.wsdl')
        def jar = entries(zip, 'SupplierServiceServiceConsumer.jar')
        // Classes are still generated from the URL, but the jar carries no META-INF/wsdl entry and
        // the zip carries no WSDL copy.
        assert jar.contains('com/example/retail/supplier/SupplierService.class') && !jar.any { it.startsWith('META-INF/wsdl') }
    }
}

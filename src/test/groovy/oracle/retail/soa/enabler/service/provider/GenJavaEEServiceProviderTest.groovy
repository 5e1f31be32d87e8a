/*
 * Runs the Java EE provider tool through the tool script on the example definition and checks the
 * distribution zip, the nested ear and the jars left in the build folder. The SOAP case also
 * checks the finished WSDL: every prefixed reference resolves, the operations come in definition
 * order, and the address is the install placeholder. The REST case checks the war, resource and
 * provider jars, and a definition the generator cannot read must fail the run without a zip.
 */
package oracle.retail.soa.enabler.service.provider

import static oracle.retail.soa.enabler.ToolRun.*

import org.junit.Test

class GenJavaEEServiceProviderTest {
    static final String TOOL = 'oracle.retail.soa.enabler.service.provider.GenJavaEEServiceProvider'

    @Test
    void soapPackagesTheBeansWithTheirWsdlsAndTheDecorator() {
        // The working folder's path holds "com" before the generated package root
        def tmp = provide(TOOL, 'SOAP', 'common/javaee-soap')

        def zip = new File(tmp, 'dist/Rms_JavaEEServiceProvider.zip')
        assert entries(zip).containsAll(['Rms-service.ear', 'Rms-service-ejb.jar', 'SupplierService.wsdl',
                'PurchaseOrderService.wsdl', 'JavaEEServiceProvider_ReadMe.doc', 'Rms-decorator-services.zip'])
        // The ear keeps the implementation jar and the payload beans in their own library folders.
        assert entries(zip, 'Rms-service.ear').containsAll(['META-INF/application.xml', 'Rms-service-ejb.jar', 'lib/Rms-service-ejb-impl.jar',
                'payload-lib/retail-public-payload-java-beans-standin.jar'])
        def ejb = entries(new File(tmp, 'build/Rms-service-ejb.jar'))
        assert ejb.containsAll(['com/oracle/retail/integration/services/rms/SupplierServiceBean.class',
                'com/oracle/retail/integration/services/rms/PurchaseOrderServiceBean.class',
                'META-INF/wsdl/SupplierService.wsdl', 'META-INF/wsdl/PurchaseOrderService.wsdl', 'META-INF/policies/usernametoken.xml'])
        // The implementation classes are packaged separately in lib/Rms-service-ejb-impl.jar, so
        // the EJB jar must hold none of them.
        assert !ejb.any { it.endsWith('ProviderImpl.class') }
        def wsdlFile = new File(tmp, 'build/lib/META-INF/wsdl/SupplierService.wsdl')
        // The post-processed WSDL must still declare every namespace prefix used in element, type,
        // message and binding references.
        assert unresolvedPrefixes(wsdlFile).isEmpty()
        def wsdl = new XmlSlurper().parse(wsdlFile)
        assert wsdl.portType.operation*.@name*.text() == ['createSupplier', 'findSupplier']
        assert wsdl.service.port.address.@location == 'http://CHANGE_THIS_DURING_INSTALL/Rms-service/SupplierService'
        assert entries(zip, 'Rms-decorator-services.zip').containsAll([
                'rms-app-service-decorator/rms-Supplier-AppServiceDecorator.jar', 'rms-app-service-decorator/rms-PurchaseOrder-AppServiceDecorator.jar'])
    }

    @Test
    void restPackagesTheWarTheProviderAndTheImplementation() {
        def tmp = provide(TOOL, 'REST', 'javaee-rest')

        def zip = new File(tmp, 'dist/Rms_JavaEEServiceProvider.zip')
        assert entries(zip).containsAll(['Rms-rest-service.ear', 'Rms-service-provider.jar', 'Rms-service-ejb-impl-src.jar'])
        assert entries(zip, 'Rms-rest-service.ear').containsAll(['META-INF/application.xml', 'META-INF/weblogic-application.xml',
                'Rms-rest-service.war', 'lib/Rms-service-provider.jar', 'lib/Rms-service-ejb-impl.jar', 'lib/jersey-server-2.25.1.jar'])
        assert entries(new File(tmp, 'build/war/Rms-rest-service.war')).containsAll(['WEB-INF/web.xml', 'WEB-INF/weblogic.xml', 'WEB-INF/lib/Rms-resource.jar'])
        // The war's resource jar is also left unpacked under build/war, where it must hold the
        // resource and the Application class.
        assert entries(new File(tmp, 'build/war/WEB-INF/lib/Rms-resource.jar')).containsAll([
                'com/oracle/retail/integration/services/rms/SupplierResource.class', 'com/oracle/retail/integration/services/rms/RmsApplication.class'])
        assert entries(zip, 'Rms-service-provider.jar').contains('com/oracle/retail/integration/services/rms/SupplierServiceProvider.class')
    }

    @Test
    void aDefinitionTheGeneratorCannotReadFailsTheRun() {
        def tmp = workDir('javaee-bad')

        def run = provideUnreadable(TOOL, tmp)

        // The run must exit non-zero and print the tool's error message, and no zip named after
        // appName Bad may be left behind.
        assert run.exit != 0
        assert run.output.contains('error occured while running the script')
        assert !new File(tmp, 'dist/Bad_JavaEEServiceProvider.zip').exists()
    }
}

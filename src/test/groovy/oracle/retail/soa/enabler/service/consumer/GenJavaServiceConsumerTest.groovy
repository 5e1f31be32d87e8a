package oracle.retail.soa.enabler.service.consumer

import static oracle.retail.soa.enabler.ToolRun.*

import org.junit.Test

class GenJavaServiceConsumerTest {
    @Test
    void writesTheConsumerZipWithCompiledWsimportClasses() {
        def tmp = workDir('javaconsumer')

        def run = run(HOME, 'oracle.retail.soa.enabler.service.consumer.GenJavaServiceConsumer',
                '-w', 'src/main/examples/SupplierService.wsdl', '-i', 'integration-lib', '-b', 'src/main/', '-t', "$tmp/")

        assert run.exit == 0
        def zip = new File(tmp, 'dist/SupplierPortType_JavaServiceConsumer.zip')
        def names = entries(zip)
        assert names.containsAll(['SupplierServiceServiceConsumer.jar', 'SupplierServiceServiceConsumer_src.jar',
                'JavaServiceConsumer_ReadMe.doc', 'WebServiceSecurity_Weblogic.doc', 'SupplierService.wsdl',
                'retail-soa-enabler-1.0.jar', 'javaee-api-7.0.jar'])
        assert entries(zip, 'SupplierServiceServiceConsumer.jar').containsAll([
                'com/example/retail/supplier/SupplierPortType.class', 'com/example/retail/supplier/SupplierService.class',
                'META-INF/wsdl/SupplierService.wsdl'])
        assert entries(zip, 'SupplierServiceServiceConsumer_src.jar').contains('com/example/retail/supplier/SupplierService.java')
    }
}

/*
 * Calls GenAppServiceDecorator directly, without the tool script, on a scratch folder laid out as
 * a provider build leaves it: build/lib/META-INF/wsdl holding two service WSDLs. It then checks
 * the returned zip path and opens the PurchaseOrder project jar to check that each service bus
 * resource, from the business and proxy services to the alert, the XQueries, the WSDL and the
 * export info, was rendered with that service's names and endpoint.
 */
package oracle.retail.soa.enabler.service.osb.decorator

import static oracle.retail.soa.enabler.ToolRun.*

import java.util.zip.ZipFile
import org.junit.Test

class GenAppServiceDecoratorTest {
    @Test
    void writesOneRenderedProjectJarPerServiceAndTheirZip() {
        def tmp = workDir('decorator')
        def wsdlDir = new File(tmp, 'build/lib/META-INF/wsdl')
        wsdlDir.mkdirs()
        def wsdl = new File(HOME, 'src/main/examples/SupplierService.wsdl').text
        new File(wsdlDir, 'SupplierService.wsdl').text = wsdl
        // The second WSDL is a copy with only the endpoint path changed, so the service name
        // inside it stays SupplierService while the endpoint becomes localhost:7001/Order.
        new File(wsdlDir, 'PurchaseOrderService.wsdl').text = wsdl.replace('localhost:7001/Supplier', 'localhost:7001/Order')

        def zip = new GenAppServiceDecorator().generateOsbJar("$tmp/", "$HOME/src/main/conf/ServiceProviderDefLibrary.xml", "$HOME/integration-lib")

        // Both paths are compared in canonical form so differences in how the path is spelled,
        // such as the trailing slash of the output folder, do not matter.
        assert new File(zip.path).canonicalFile == new File(tmp, 'dist/osb/Rms-decorator-services.zip').canonicalFile
        def jar = new File(tmp, 'dist/osb/rms-app-service-decorator/rms-PurchaseOrder-AppServiceDecorator.jar')
        assert entries(zip).contains('rms-app-service-decorator/rms-PurchaseOrder-AppServiceDecorator.jar')
        def project = 'rms-PurchaseOrder-AppServiceDecorator/'
        def z = new ZipFile(jar)
        try {
            // Reads one jar entry as text; a missing entry ends the test with an exception rather
            // than an assertion message.
            def text = { z.getInputStream(z.getEntry(it)).text }
            assert text(project + 'BusinessService/PurchaseOrderAppServiceBiz.BusinessService').contains('http://localhost:7001/Order/SupplierService')
            assert text(project + 'ProxyService/PurchaseOrderAppServiceProxy.ProxyService').contains('route to="rms-PurchaseOrder-AppServiceDecorator/BusinessService/PurchaseOrderAppServiceBiz"')
            assert text(project + 'ProxyService/PurchaseOrderAppServiceLocalProxy.ProxyService').contains('transport="local"')
            assert text(project + 'rms-PurchaseOrder-AppServiceDecoratorAlert.AlertDestination').contains('rms-PurchaseOrder-AppServiceDecoratorAlert')
            assert text(project + 'rms-PurchaseOrder-AppServiceDecoratorXquery.Xquery').contains('declare variable $request')
            assert text(project + 'setFaultInResponseBody.Xquery').contains('PurchaseOrderService')
            assert text(project + 'WSDL/ProxyService/PurchaseOrderService.WSDL').contains('<![CDATA[')
            // ExportInfo lies at the root of the jar, outside the project folder.
            assert text('ExportInfo').contains('service="PurchaseOrderService"')
            assert z.getEntry(project + 'rsb-decorator-instrumentation.Archive') != null
        } finally { z.close() }
    }
}

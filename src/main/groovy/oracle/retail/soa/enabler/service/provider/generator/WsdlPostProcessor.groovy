/*
 * Finishes a WSDL that wsgen wrote: the service gets the documentation of its definition and a
 * soap:address to be set at install time. Arguments: input WSDL, output WSDL, definition file.
 * Exits 0 when the output is written and 1 otherwise.
 */
package oracle.retail.soa.enabler.service.provider.generator

import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult

class WsdlPostProcessor {
    static final String WSDL = 'http://schemas.xmlsoap.org/wsdl/'
    static final String ADDRESS = 'http://CHANGE_THIS_DURING_INSTALL'

    /** Works on the DOM and writes it back whole, so the root keeps every namespace declaration its attribute values use. */
    static void process(File inWsdl, File outWsdl, File defFile) {
        def lib = new XmlSlurper().parse(defFile)
        def factory = DocumentBuilderFactory.newInstance()
        factory.namespaceAware = true
        def wsdl = factory.newDocumentBuilder().parse(inWsdl)
        def services = wsdl.getElementsByTagNameNS(WSDL, 'service')
        for (int i = 0; i < services.length; i++) {
            def node = services.item(i)
            String serviceName = node.getAttribute('name')
            def serviceDef = lib.service.find { "${it.@name}Service" == serviceName }
            if (serviceDef != null && serviceDef.documentation.text()) {
                def doc = wsdl.createElementNS(WSDL, node.prefix ? "${node.prefix}:documentation" : 'documentation')
                doc.textContent = serviceDef.documentation.text().trim()
                node.insertBefore(doc, node.firstChild)
            }
            def addresses = node.getElementsByTagNameNS('*', 'address')
            for (int j = 0; j < addresses.length; j++) {
                addresses.item(j).setAttribute('location', "$ADDRESS/${lib.@appName}-service/$serviceName")
            }
        }
        outWsdl.parentFile.mkdirs()
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(wsdl), new StreamResult(outWsdl))
    }

    static void main(String[] args) {
        if (args.length != 3) {
            System.err.println('usage: WsdlPostProcessor <in.wsdl> <out.wsdl> <definition.xml>')
            System.exit(1)
        }
        try {
            process(new File(args[0]), new File(args[1]), new File(args[2]))
        } catch (Exception e) {
            e.printStackTrace()
            System.exit(1)
        }
        System.exit(0)
    }
}

/*
 * Finishes a WSDL that wsgen wrote: the service gets the documentation of its definition and a
 * soap:address to be set at install time. Arguments: input WSDL, output WSDL, definition file.
 * Exits 0 when the output is written and 1 otherwise.
 */
package oracle.retail.soa.enabler.service.provider.generator

import groovy.xml.XmlUtil

class WsdlPostProcessor {
    static final String WSDL = 'http://schemas.xmlsoap.org/wsdl/'
    static final String ADDRESS = 'http://CHANGE_THIS_DURING_INSTALL'

    static void process(File inWsdl, File outWsdl, File defFile) {
        def lib = new XmlSlurper().parse(defFile)
        def wsdl = new XmlParser().parse(inWsdl)
        wsdl.each { node ->
            if (node.name().localPart != 'service') return
            String serviceName = node.@name
            def def_ = lib.service.find { "${it.@name}Service" == serviceName }
            if (def_ != null && def_.documentation.text()) {
                node.children().add(0, new Node(null, new groovy.xml.QName(WSDL, 'documentation', 'wsdl'), def_.documentation.text().trim()))
            }
            node.depthFirst().findAll { it instanceof Node && it.name().localPart == 'address' }.each {
                it.@location = "$ADDRESS/${lib.@appName}-service/$serviceName".toString()
            }
        }
        outWsdl.parentFile.mkdirs()
        outWsdl.text = XmlUtil.serialize(wsdl)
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

/*
 * Stand-in for the WS-I Basic Profile analyzer, an outside tool that no package registry serves.
 * It is written for the retail SOA enabler's service verifier and checks a few Basic Profile rules
 * only: BasicProfileAnalyzer -config <file>. The config names the WSDL (wsdlURI) and the report
 * (reportFile location), relative to the working folder. It writes the
 * report and exits 1 when an assertion fails.
 */
package org.wsi.test.analyzer;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BasicProfileAnalyzer {
    static final String WSDL = "http://schemas.xmlsoap.org/wsdl/";
    static final String SOAP = "http://schemas.xmlsoap.org/wsdl/soap/";

    final List<String> failures = new ArrayList<String>();
    final List<String> passed = new ArrayList<String>();

    public static void main(String[] args) throws Exception {
        if (args.length != 2 || !"-config".equals(args[0])) {
            System.err.println("usage: BasicProfileAnalyzer -config <analyzerConfig.xml>");
            System.exit(2);
        }
        File config = new File(args[1]).getAbsoluteFile();
        Document cfg = parse(config);
        File wsdl = new File(text(cfg, "wsdlURI"));
        File report = new File(((Element) cfg.getElementsByTagNameNS("*", "reportFile").item(0)).getAttribute("location"));
        BasicProfileAnalyzer analyzer = new BasicProfileAnalyzer();
        analyzer.analyze(parse(wsdl));
        analyzer.writeReport(wsdl, report);
        System.out.println("Conformance report written to " + report + ": " + (analyzer.failures.isEmpty() ? "passed" : "failed"));
        System.exit(analyzer.failures.isEmpty() ? 0 : 1);
    }

    static Document parse(File f) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        return dbf.newDocumentBuilder().parse(f);
    }

    static String text(Document d, String localName) {
        return d.getElementsByTagNameNS("*", localName).item(0).getTextContent().trim();
    }

    static List<Element> children(Element parent, String ns, String localName) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = parent.getElementsByTagNameNS(ns, localName);
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getParentNode() == parent) list.add((Element) nodes.item(i));
        }
        return list;
    }

    static String local(String qname) {
        return qname.substring(qname.indexOf(':') + 1);
    }

    void check(boolean ok, String id, String message) {
        (ok ? passed : failures).add(id + ": " + message);
    }

    /**
     * Only the WSDL itself is analysed. The WS-I analyzer can also check message logs and UDDI
     * entries named in its config, and this stub reads neither. Because children() looks only at
     * direct children, anything under wsdl:import or wsdl:types is never examined.
     */
    void analyze(Document wsdl) {
        Element defs = wsdl.getDocumentElement();
        Set<String> boundParts = new HashSet<String>();
        for (Element binding : children(defs, WSDL, "binding")) {
            String name = binding.getAttribute("name");
            List<Element> soapBinding = children(binding, SOAP, "binding");
            check(!soapBinding.isEmpty(), "R2401", "binding " + name + " is a SOAP 1.1 binding");
            String style = soapBinding.isEmpty() ? "document" : soapBinding.get(0).getAttribute("style");
            if (!soapBinding.isEmpty()) {
                check("http://schemas.xmlsoap.org/soap/http".equals(soapBinding.get(0).getAttribute("transport")),
                        "R2702", "binding " + name + " uses the HTTP transport");
            }
            for (Element op : children(binding, WSDL, "operation")) {
                List<Element> soapOp = children(op, SOAP, "operation");
                String opStyle = !soapOp.isEmpty() && soapOp.get(0).hasAttribute("style") ? soapOp.get(0).getAttribute("style") : style;
                if (opStyle.isEmpty()) opStyle = "document";
                for (String io : new String[] {"input", "output"}) {
                    for (Element msg : children(op, WSDL, io)) {
                        for (Element body : children(msg, SOAP, "body")) {
                            check("literal".equals(body.getAttribute("use")), "R2706",
                                    "operation " + op.getAttribute("name") + " " + io + " is " + opStyle + "/" + body.getAttribute("use"));
                        }
                    }
                }
                boundParts.add(op.getAttribute("name") + "/" + opStyle);
            }
        }
        for (Element portType : children(defs, WSDL, "portType")) {
            for (Element op : children(portType, WSDL, "operation")) {
                String name = op.getAttribute("name");
                boolean bound = boundParts.contains(name + "/document") || boundParts.contains(name + "/rpc");
                check(bound, "R2718", "operation " + name + " is bound");
                for (String io : new String[] {"input", "output"}) {
                    for (Element ref : children(op, WSDL, io)) {
                        checkParts(defs, local(ref.getAttribute("message")), boundParts.contains(name + "/rpc"));
                    }
                }
            }
        }
        for (Element service : children(defs, WSDL, "service")) {
            for (Element port : children(service, WSDL, "port")) {
                check(!children(port, SOAP, "address").isEmpty(), "R2711",
                        "port " + port.getAttribute("name") + " has a soap:address");
            }
        }
    }

    void checkParts(Element defs, String messageName, boolean rpc) {
        for (Element message : children(defs, WSDL, "message")) {
            if (!message.getAttribute("name").equals(messageName)) continue;
            for (Element part : children(message, WSDL, "part")) {
                String what = "part " + messageName + "." + part.getAttribute("name");
                if (rpc) check(part.hasAttribute("type"), "R2203", what + " of an rpc-literal binding uses type");
                else check(part.hasAttribute("element"), "R2204", what + " of a document-literal binding uses element");
            }
            return;
        }
        check(false, "R2101", "message " + messageName + " is defined");
    }

    void writeReport(File wsdl, File report) throws Exception {
        report.getAbsoluteFile().getParentFile().mkdirs();
        PrintWriter out = new PrintWriter(report, "UTF-8");
        out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        // The report is a flat list of pass and fail lines under one report element. It is not the
        // namespaced WS-I report format, with artifact, entry and assertionResult elements, that
        // the real analyzer writes, so tools that parse real reports will not read it.
        out.println("<report wsdl=\"" + esc(wsdl.getPath()) + "\" result=\"" + (failures.isEmpty() ? "passed" : "failed") + "\">");
        for (String s : failures) out.println("  <assertion result=\"failed\">" + esc(s) + "</assertion>");
        for (String s : passed) out.println("  <assertion result=\"passed\">" + esc(s) + "</assertion>");
        out.println("</report>");
        out.close();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}

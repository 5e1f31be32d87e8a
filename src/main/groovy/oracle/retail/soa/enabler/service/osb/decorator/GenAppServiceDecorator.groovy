/*
 * Turns a service definition XML plus one WSDL per service into service bus decorator projects,
 * builds one jar per service, and zips those jars. The public three-argument generateOsbJar reads
 * each service name and parses that service's WSDL in generateTemplatesFromWsdl.
 * generateInputServiceText then appends a service block built from derived names to the shared
 * inputBuilder field, and the assembled services document drives generateTemplates.
 * generateTemplates first puts the retail-soa-enabler jar on the thread context class loader,
 * because every template is later loaded as a resource through that loader. It then renders the
 * templates with SimpleTemplateEngine into a temporary tree for each service. After each service,
 * the six-argument generateOsbJar jars and deletes that tree, and after the last service
 * packageJars zips the jars; that zip path becomes the returned File.
 */
package oracle.retail.soa.enabler.service.osb.decorator

import groovy.text.SimpleTemplateEngine
import org.apache.tools.ant.DirectoryScanner

/**
 *
 * This class generate the code for Application Level Service Decorator based on
 * the input
 */
 public class GenAppServiceDecorator {

  /**
   * Collects one service XML block per call of generateInputServiceText, and the entry method
   * wraps its whole content in a services root. Nothing here clears it, so a second run on the
   * same instance also carries the blocks of earlier runs.
   */
  StringBuilder inputBuilder = new StringBuilder()

  /**
   *
   * This method is used to generate the ServiceDecorator code for each service
   * on top of the applications's base service. The input will be Application
   * Name, Service Name, Project Name, BizService, ProxyService, LocalProxy
   * Service, WSDL
   */
  def generateTemplates(inputText, localIntLibDir, userDir)
  {
    // Output locations are formed by appending straight to userDir with no separator added.
    // Templates render under dist/temp/outputtemplates, per-service jars go below dist/osb, and
    // the final zip is also written in dist/osb.
    // Expects a root services element with an appName attribute and service children, the shape
    // generateInputServiceText produces.
    def services = new XmlSlurper().parseText(inputText)
    def service = [:];
    def outputDir = userDir+"dist/temp/outputtemplates/"
    def destjardir = userDir+"dist/temp";
    def jarfilename = "IGSsbconfig.jar";
    def jarpath = userDir+"dist/osb"
    def pakName = userDir+"dist/osb"

    def biz_Const = "BusinessService";
    def proxy_Const = "ProxyService";
    def local_proxy_Const = "LocalProxyService";
    def wsdl_Const = "WSDL"

    def servicename = null;
    def serviceAppName = null
    def outputZip = null
    def ant = new AntBuilder()
    // Called once, so every template of every service in this run receives the same randomNum
    // value.
    def randomNum = printRandom()
    // Must run before getTemplateFiles and every later getResource call, because it installs the
    // class loader through which the osb/ template resources are found.
    addRseJarToRootLoader(localIntLibDir);
    List files = getTemplateFiles();
    // Services are processed in document order. Each one's rendered files live only until the jar
    // step below deletes the temp tree, so each jar holds one service's project.
    for(int i=0; i<services.service.size(); i++){
      service[i] = services.service[i]
      serviceAppName = services.@appName
      println("serviceAppName.." + serviceAppName)
      def exportInfo = false;
      def projDir = null;
      def engineServ = new SimpleTemplateEngine();

      // servicename keeps the previous service's name attribute, and templates are rendered only
      // when the current name is not equal to it. Only this branch can set exportInfo, so the jar
      // step below depends on it.
      if(!servicename.equals(service[i].@name))
      {
        servicename = service[i].@name;
        println("service element ${i}....." + service[i].@name);
        for (file in files) {

          def templateFile = file.getFile()
          // Reduces the template URL path to its bare file name, e.g.
          // .../osb/Template.BusinessService becomes Template.BusinessService.
          def strFile = templateFile.toString();
          int index = strFile.lastIndexOf('/');
          // check for microsoft file system path delimiter if first condition fails
          if (index < 0){
            index = strFile.lastIndexOf('\\');
          }
          strFile = strFile.substring(index+1);
          // ExportInfo.tmpl is not rendered here. It only raises the exportInfo flag, and its
          // output is produced after the loop over templates.
          if(!strFile.equals("ExportInfo.tmpl")){
          // get the template file extension
          int pos = strFile.lastIndexOf(".");
          // The extension selects what a template produces: Template.ProxyService gives
          // ProxyService, _projectdata.LocationData gives LocationData, and
          // rsb-decorator-instrumentation.Archive gives Archive, which matches no rendering branch
          // below.
          def strFileExt = strFile.substring(pos + 1);

          // Service-level bindings shared by the LocationData, AlertDestination and Xquery
          // templates and by every _folderdata file.
          def values = [service: service[i], randomNum: randomNum]

          // Every rendered file for this service goes under a folder named after its project name,
          // e.g. outputtemplates/rms-Order-AppServiceDecorator.
          projDir = new File(outputDir + "${service[i].project.name.text()}")

          // For each native services (Business service, Proxy servcie and Local Proxy Service) iterate
          for(int k=0; k<service[i].bizService.size(); k++)
          {
            // Only the BusinessService template matches here. It is rendered once per bizService
            // with a non-empty name into projDir/BusinessService/<name>.BusinessService, e.g.
            // OrderAppServiceBiz.BusinessService.
            if(service[i].bizService[k].name.text() != "" && strFileExt.equals(biz_Const)){
              def bizValues = [service: service[i], bizService: service[i].bizService[k], randomNum: randomNum]
              strFile = service[i].bizService[k].name.text() + "." + strFileExt;
              populateTemplate(file,projDir,engineServ,bizValues,biz_Const,strFile);
              // Also writes _folderdata.LocationData into the BusinessService folder from the
              // location data resource, rendered with the service-level values rather than the
              // bizService values.
              createFilenDir(engineServ,projDir,Thread.currentThread().getContextClassLoader().getResource("osb/_projectdata.LocationData"),"_projectdata.LocationData",biz_Const,values);
            }
          }
          for(int j=0; j<service[i].proxyService.size(); j++)
          {
            // Proxy services follow the same pattern as business services: they are written under
            // projDir/ProxyService as <name>.ProxyService, together with that folder's _folderdata
            // file.
            if(service[i].proxyService[j].name.text() != "" && strFileExt.equals(proxy_Const)){
              def proxyValues = [service: service[i], proxyService: service[i].proxyService[j], randomNum: randomNum]
              strFile = service[i].proxyService[j].name.text() + "." + strFileExt;
              populateTemplate(file,projDir,engineServ,proxyValues,proxy_Const,strFile);
              createFilenDir(engineServ,projDir,Thread.currentThread().getContextClassLoader().getResource("osb/_projectdata.LocationData"),"_projectdata.LocationData",proxy_Const,values);
            }
            // The LocalProxyService template is rendered from the same proxyService element, so a
            // proxyService with both name and localName yields two files in the ProxyService
            // folder.
            if(service[i].proxyService[j].name.text() != "" && strFileExt.equals(local_proxy_Const)){
              def proxyValues = [service: service[i], proxyService: service[i].proxyService[j], randomNum: randomNum]
              // the local proxy is written as a proxy service under its local name
              strFile = service[i].proxyService[j].localName.text() +"." + proxy_Const;
              populateTemplate(file,projDir,engineServ,proxyValues,proxy_Const,strFile);
              createFilenDir(engineServ,projDir,Thread.currentThread().getContextClassLoader().getResource("osb/_projectdata.LocationData"),"_projectdata.LocationData",proxy_Const,values);
            }
          }
          // code for copying wsdl files
          def wsdlPath = service[i].wsdl.@path;

          if(wsdlPath != ""){
            def namespace = service[i].wsdl.namespace.text();
            def projectname = service[i].project.name.text();
            modifyWsdlForOsb(wsdlPath, servicename, namespace, projectname, outputDir);
            createFilenDir(engineServ,projDir,Thread.currentThread().getContextClassLoader().getResource("osb/_projectdata.LocationData"),"_projectdata.LocationData",wsdl_Const,values);
          }


          // LocationData is written at the project root under its template name because constName
          // is empty.
          if (strFileExt.equals("LocationData"))
            populateTemplate(file,projDir,engineServ,values,"",strFile);
          if (strFileExt.equals("AlertDestination")){
            // Named after the project, e.g. rms-Order-AppServiceDecoratorAlert.AlertDestination,
            // and written at the project root.
            strFile = service[i].project.name.text()+"Alert" + "." + strFileExt;
            populateTemplate(file,projDir,engineServ,values,"",strFile);
          }
          if (file.getFile().contains("Template.Xquery")){
            strFile = service[i].project.name.text()+"Xquery" + "." + strFileExt;
            populateTemplate(file,projDir,engineServ,values,"",strFile);
          }
          // Matched on the URL path rather than the extension, since two templates share the
          // Xquery extension; this one keeps its fixed file name.
          if (file.getFile().contains("setFaultInResponseBody.Xquery")){
            populateTemplate(file,projDir,engineServ,values,"","setFaultInResponseBody.Xquery");
          }
          }
          else
          {
            if(strFile.equals("ExportInfo.tmpl"))
              exportInfo = true; // ExportInfo is written once the other templates of the service are done
          }
        }

      }

        // Runs once the template loop has seen ExportInfo.tmpl for this service. exportInfo is
        // declared inside the service loop, so it starts false for each service.
        if(servicename.equals(service[i].@name) && exportInfo == true){
          try
          {
            def bindings = [service: service[i], randomNum: randomNum]

            def engine = new SimpleTemplateEngine()
            // Loaded through the context class loader installed by addRseJarToRootLoader.
            def templateFile = Thread.currentThread().getContextClassLoader().getResource("osb/ExportInfo.tmpl")
            InputStream is = templateFile.openStream()
            BufferedReader brd = new BufferedReader(new InputStreamReader(is));
            def output = engine.createTemplate(brd).make(bindings)
            def strFileExport = templateFile.toString();
            int index1 = strFileExport.lastIndexOf('/');
            // check for microsoft file system path delimiter if first condition fails
            if (index1 < 0){
              index1 = strFileExport.lastIndexOf('\\');
            }
            // Keeps the text between the last separator and the last dot, so
            // .../osb/ExportInfo.tmpl is written as ExportInfo at the root of outputDir, beside
            // the project folders rather than inside one.
            strFileExport = strFileExport.substring(index1+1,strFileExport.lastIndexOf('.'));
            def outputFile = new File(outputDir + strFileExport);
            def fileWriter = new FileWriter(outputFile);

            fileWriter.write(output.toString());
            fileWriter.close();
          }catch (Exception e){
            // Failures while rendering ExportInfo are printed and otherwise ignored, and the copy
            // and jar steps below still run.
            e.printStackTrace()
          }


          // Copies the first rsb-decorator-instrumentation-api*.jar found directly in
          // localIntLibDir into the project folder. The move then renames it to
          // rsb-decorator-instrumentation.Archive, so it is packaged with the project.
          ant.copy(todir:projDir.toString()){
            fileset(file:findFileInPath(new File(localIntLibDir),"rsb-decorator-instrumentation-api*.jar"))
          }
          ant.move(file:findFileInPath(new File(projDir.toString()),"rsb-decorator-instrumentation-api*.jar"), tofile:projDir.toString()+"/rsb-decorator-instrumentation.Archive");
            // Jars the whole outputDir for this service and deletes the temp folders, so the next
            // service starts from an empty tree.
            generateOsbJar(outputDir,destjardir,jarfilename,jarpath,service[i].@name,services.@appName);
            exportInfo = false;
        }
        // Packaging runs only after the last service. With no service elements the loop never runs
        // and null is returned.
        if((i+1) == services.service.size())
        {
           println("calling packageJars");
           outputZip = packageJars(jarpath,pakName,service[i].@name,services.@appName);
        }
      }
  return outputZip;
  }// end of generateTemplate()

  /**
   * Method to get the file path containing the name
   * @param path - Path to Search
   * @param fileName - name of the file to look in the path
   * @return absolute file path
   */
  def findFileInPath(path, fileName){
    // Matches with an Ant include pattern. A pattern without a directory part matches only files
    // directly inside path, and matching ignores case.
    DirectoryScanner scanner = new DirectoryScanner();
    scanner.setIncludes([fileName] as String[]);
    scanner.setBasedir(path);
    scanner.setCaseSensitive(false);

    scanner.scan();
    String[] files = scanner.getIncludedFiles();
    String absolutePath = path.getAbsolutePath();
    // Returns the first match in scanner order. When nothing matches, files is empty and indexing
    // it throws, so the searched jar must be present.
    return absolutePath +"/"+ files[0];
  }

  /**
   * Method to add retail-soa-enabler jar to the root classloader of groovy
   * @param localIntLibDir - jar lib path
   */
  void addRseJarToRootLoader(localIntLibDir){
    // Resolves the enabler jar in localIntLibDir and builds a file URL from its absolute path.
    def jarURL = findFileInPath(new File(localIntLibDir),"retail-soa-enabler*.jar")
    URL url = new URL("file:"+jarURL);
    def urlList = [] << url;
    URL[] urls = urlList.toArray ();
    // The new loader delegates to this class's own loader first, then searches the enabler jar.
    // Setting it as the thread context loader is what makes the osb/ resources visible to
    // getTemplateFiles, generateTemplates and createFilenDir on this thread.
    URLClassLoader classLoader = new URLClassLoader(urls,getClass().classLoader);
    Thread.currentThread().setContextClassLoader(classLoader);
  }

  /**
   * Method to get the template file
   * @return List containing Template Files
   */
  List getTemplateFiles(){
    // Every listed resource must resolve, because ClassLoader.getResource returns null for a
    // missing one and generateTemplates calls getFile on each entry.
    List files = new ArrayList();
    /**
    * populates required template files into list.
    */
    files.add(Thread.currentThread().getContextClassLoader().getResource("osb/_projectdata.LocationData"));
    files.add(Thread.currentThread().getContextClassLoader().getResource("osb/ExportInfo.tmpl"));
    files.add(Thread.currentThread().getContextClassLoader().getResource("osb/Template.BusinessService"));
    files.add(Thread.currentThread().getContextClassLoader().getResource("osb/Template.ProxyService"));
    files.add(Thread.currentThread().getContextClassLoader().getResource("osb/Template.LocalProxyService"));
    files.add(Thread.currentThread().getContextClassLoader().getResource("osb/Template.AlertDestination"));
    files.add(Thread.currentThread().getContextClassLoader().getResource("osb/Template.Xquery"));
    files.add(Thread.currentThread().getContextClassLoader().getResource("osb/rsb-decorator-instrumentation.Archive"));
    files.add(Thread.currentThread().getContextClassLoader().getResource("osb/setFaultInResponseBody.Xquery"));
    return files;
  }

  /**
   * Method to populate template
   * @param file - URL of the template file
   * @param projDir - Project directory path to copy the template output
   * @param templateEngine - SimpleTemplateEngine
   * @param values  - Values to be replace in the template
   * @param constName - File type to be replaced
   *@param strFile - Name of File to be replaced
   */
  void populateTemplate(file, projDir, templateEngine, values, constName, strFile)
  {
     // Renders the whole template with the given bindings, which hold service and randomNum and,
     // for templates rendered per element, bizService or proxyService.
     InputStream is = file.openStream()
    BufferedReader brd = new BufferedReader(new InputStreamReader(is));
    def output = templateEngine.createTemplate(brd).make(values)
    def outputFile = null;
    def parentFile = null;
    if(output != null)
    {
      // An empty constName places the file at the project root; otherwise constName becomes a
      // subfolder. For example, ProxyService with OrderAppServiceProxy.ProxyService gives
      // projDir/ProxyService/OrderAppServiceProxy.ProxyService.
      if(constName.isEmpty()){
        outputFile = new File(projDir.toString() +"/"+ strFile)

      }
      else if(!constName.isEmpty())
        outputFile = new File(projDir.toString() +"/"+ constName +"/"+ strFile)

      parentFile = outputFile.getParentFile();
    }
    // Parent folders are created first because FileWriter does not create missing directories.
    if(parentFile != null)
      parentFile.mkdirs()

    if (output != null)
    {
      // An existing file of the same name is overwritten.
      def fileWriter = new FileWriter(outputFile);
      fileWriter.write(output.toString());
      fileWriter.close();
    }
  }

  /**
   * Method to create the file in directory
   * @param templateEngine - SimpleTemplateEngine
   * @param projDir - Project directory path to copy the template output
   * @param filePath - URL of the template file
   * @param fileName - File name
   * @param dirName - Directory name
   * @param values - Values to be replace in the template
   */
  void createFilenDir(templateEngine,projDir,filePath,fileName,dirName,values)
  {
          // Reads the resource line by line and joins the lines with no separator, so the template
          // engine sees its content as a single line.
          InputStream is = filePath.openStream()
            BufferedReader brd = new BufferedReader(new InputStreamReader(is));

            String urlString = "";
            String current = null;
            while((current = brd.readLine()) != null){
                urlString += current;
            }
            // The folder file takes the extension of fileName, so _projectdata.LocationData gives
            // _folderdata.LocationData.
            int dotpos = fileName.lastIndexOf(".");
            def fileExt = fileName.substring(dotpos+1);
            def folderFile = "_folderdata"+ "."+fileExt;
            def outputFile = null;
            def parentFile = null
            def outputTemplate = templateEngine.createTemplate(urlString).make(values);
            if(outputTemplate != null)
            {
                // Written into projDir/dirName, e.g. projDir/WSDL/_folderdata.LocationData; each
                // call with the same dirName overwrites that file.
                outputFile = new File(projDir.toString() +"/"+ dirName+"/"+folderFile);
                parentFile = outputFile.getParentFile();
            }

            if(parentFile != null)
              parentFile.mkdirs();

            if (outputTemplate != null)
            {
              def fileWriter = new FileWriter(outputFile);
              fileWriter.write(outputTemplate.toString());
              fileWriter.close();
            }
  }

  /**
   * Method to list the files of a directory
   * @param dirName - Directory as String
   * @return Files in the Directory
   */
  List readDirectory(dirName){

      def dir = new File(dirName);

      List files = new ArrayList()

      // Collects only regular files directly inside dirName; subdirectories are skipped, not
      // descended into.
      dir.eachFile(){file ->

      if(file.isFile()){
          files.add(file);
      }
      else if (file.isDirectory()){
      }}
      return files;
  }

  /**
   * Method to modify input wsdl to the decorator format
   * @param wsdlPath - WSDL path
   * @param servicename - Name of the service which is added for decorator
   * @param namespace - Namespace for service
   * @param projectname - Project name of service
   * @param outputDir - Directory to copy wsdl files
   */
  void modifyWsdlForOsb(wsdlPath, servicename, namespace, projectname, outputDir) {

    // wsdlPath arrives as an attribute of the parsed input and is read as a path on local disk.
    wsdlPath = wsdlPath.toString();
    def wsdlFile = new File(wsdlPath);

    def servicewsdl = servicename.toString();

    //# Create directory for wsdl

    def wsdlDir = "WSDL/";
    def wsdlDirProxy = wsdlDir +"/"+ "ProxyService";
    def wsdlDirBiz = wsdlDir +"/"+ "BusinessService";

    //create Directory:
    new File(outputDir + projectname +"/"+wsdlDir).mkdirs();
    new File(outputDir + projectname +"/"+wsdlDirProxy).mkdirs();
    new File(outputDir + projectname +"/"+wsdlDirBiz).mkdirs();

    int index1 = wsdlPath.lastIndexOf('/');
    wsdlPath = wsdlPath.substring(index1 + 1);

    // The same wrapped WSDL is written twice, under WSDL/ProxyService and WSDL/BusinessService,
    // both named after the service, e.g. OrderService.WSDL.
    def fileP = new File(outputDir + projectname +"/"+wsdlDirProxy+"/"+servicewsdl+".WSDL")
    def fileB = new File(outputDir + projectname +"/"+wsdlDirBiz+"/"+servicewsdl+".WSDL")

    // Writing is skipped only when both copies exist; if either is missing, both are rewritten.
    if(!(fileP.exists() && fileB.exists())){
      // Append wsdlPrefix, wsdlBody, wsdlSuffix togather
      def pref = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
      // The raw WSDL text goes unparsed into a CDATA section of a wsdlEntry element, one input
      // line per output line, followed by a targetNamespace holding the service's namespace value.
      pref = pref + "<con:wsdlEntry xmlns:con=\"http://www.bea.com/wli/sb/resources/config\">"
      pref = pref + "<con:wsdl><![CDATA["
      def suf = "]]></con:wsdl>";
      suf = suf + "<con:targetNamespace>${namespace}</con:targetNamespace>"
      suf = suf + "</con:wsdlEntry>";

      def strBuild = new StringBuilder()
      strBuild.append(pref);
      wsdlFile.eachLine {
      strBuild.append(it + "\n")
      }
      strBuild.append(suf);

      //copy WSDL at the pathspecified.
      // create the Writer object to write the data
      def fileWriterP = new FileWriter(fileP)
      fileWriterP.write(strBuild.toString())
      fileWriterP.close()

      // create the Writer object to write the data
      def fileWriterB = new FileWriter(fileB)
      fileWriterB.write(strBuild.toString())
      fileWriterB.close()
    }
  }
  /**
   * Method to package the templates into jar
   *
   */
  void generateOsbJar(outputdir,destjardir,jarfilename,jarpath,service,appName)
  {

    def ant = new AntBuilder()
    //creating temp directory to store templates
    ant.mkdir(dir:outputdir);
    //creating directory with application name
    jarpath = jarpath + "/" +appName.toString().toLowerCase()+ "-" + "app-service-decorator";
    ant.mkdir(dir:jarpath)
    //create temp directory to store jar files inside the directory
    ant.mkdir(dir:destjardir);

    //copy the templates into the temp directory
    ant.copy(todir:destjardir)
    {
        fileset(dir:outputdir);
    }

    // removing Service word from the jar file
    service = service.toString().replaceAll("Service","")
    String sbjarname =  jarpath + "/" +appName.toString().toLowerCase() + "-" + service + "-AppServiceDecorator.jar";
    println("service jar name  " + sbjarname)
    //Creating jar file with all the templates inside the jarfilename
    ant.jar(destfile:sbjarname) {
      fileset(dir:outputdir)
    }
    //deleting the temp directories
    ant.delete(dir:destjardir,failonerror:false)
    ant.delete(dir:outputdir,failonerror:false);

  }
  String printRandom()
  {
    // The current time in milliseconds, converted to String by the declared return type.
    return System.currentTimeMillis();
  }
  def packageJars(sourceDir,pakName,service,appName)
  {
    def ant = new AntBuilder()
    ant.mkdir(dir:pakName);
    def appFolder = appName.toString().toLowerCase()+ "-" + "app-service-decorator"

    pakName = pakName + "/"+appName+"-decorator-services"+".zip";
    ant.zip( destfile: "${pakName}", basedir:"${sourceDir}", includes:"${appFolder}/*.jar")

    // This path string becomes the File returned by the entry method.
    return pakName;
  }

  /**
   * Method to generate the input xml for decorator
   * @param wsdlPath - Path for WSDL
   * @param serviceIn - Name of service which is added to the decorator
   * @param appName - Name of Application
   */
  void generateTemplatesFromWsdl(wsdlPath, serviceIn, appName)
  {
    def serviceNameIn = serviceIn.toString()
    // The soap prefix is declared so the soap:address lookup below resolves against the WSDL SOAP
    // binding namespace.
    def wsdlServices = new XmlSlurper().parse(new FileReader(wsdlPath)).declareNamespace([soap:'http://schemas.xmlsoap.org/wsdl/soap/']);
    def appNameLower = appName.toString().toLowerCase();

    // Only the first port of the service element is used, for both its name and its address.
    def wsdlPort = wsdlServices.service.port[0].@name;
    def wsdlAddress = wsdlServices.service.port[0].'soap:address'.@location;
    def wsdlNs = wsdlServices.@targetNamespace;
    // format to generate Biz Service Name
    def bizServiceName = serviceNameIn +"AppServiceBiz"
    // format to generate Proxy Service Name
    def proxyServiceName = serviceNameIn +"AppServiceProxy"
    // format to generate Local Proxy Service Name
    def localProxyServiceName = serviceNameIn +"AppServiceLocalProxy"
    // format to generate Project Name
    def projectName = appNameLower +"-"+ serviceNameIn + "-AppServiceDecorator"
    // format to generate Service Name
    def serviceName = serviceNameIn +"Service"

    // For serviceIn Order and appName Rms this passes OrderAppServiceBiz, OrderAppServiceProxy,
    // OrderAppServiceLocalProxy, project rms-Order-AppServiceDecorator and service name
    // OrderService.
    generateInputServiceText(appName, serviceName, projectName, bizServiceName, proxyServiceName, localProxyServiceName, wsdlPort, wsdlNs, wsdlAddress, wsdlPath);

  }

  /**
   * Method to append the generated code to the output
   */
  def generateInputServiceText(appName, serviceName, projectName, bizServiceName, proxyServiceName, localProxyServiceName, wsdlPort, wsdlNs, wsdlAddress, wsdlPath)
  {
    // Builds the element shape generateTemplates reads: name attributes, project name, one
    // bizService, one proxyService with name and localName, and the wsdl path, namespace and
    // portname. Values are inserted as they are, without XML escaping.
    def osbInput = "\t<service appName=\"${appName}\" name=\"${serviceName}\">\n" +
      "\t\t<project>\n" +
      "\t\t\t<name>${projectName}</name>\n" +
      "\t\t\t<description>RIB-IGS Service Template Project</description>\n" +
      "\t\t</project>\n" +
      "\t\t<bizService>\n" +
      "\t\t\t<name>${bizServiceName}</name>\n" +
      "\t\t</bizService>\n" +
      "\t\t<proxyService proxyChain=\"false\">\n" +
      "\t\t\t<name>${proxyServiceName}</name>\n" +
      "\t\t\t<localName>${localProxyServiceName}</localName>\n" +
      "\t\t\t<type>SOAP</type>\n" +
      "\t\t</proxyService>\n" +
      "\t\t<wsdl path=\"${wsdlPath}\">\n" +
      "\t\t\t<portname>${wsdlPort}</portname>\n" +
      "\t\t\t<namespace>${wsdlNs}</namespace>\n" +
      "\t\t\t<url>${wsdlAddress}</url>\n" +
      "\t\t</wsdl>\n" +
      "\t</service>\n"

    // Appends to the shared builder and returns that same builder, not just the new block.
    inputBuilder.append(osbInput);
    return inputBuilder
  }

  /**
   * Starting point for this program
   */
  public File generateOsbJar(userDir,serviceDefXml,localIntLibDir){
    // Backslashes become forward slashes, so the paths built from userDir use one separator style
    // throughout.
    userDir = userDir.replace("\\", "/");
    def serviceDefs = new XmlSlurper().parse(new FileReader(serviceDefXml));

    for(int i=0; i<serviceDefs.service.size(); i++)
    {

       // serviceDefXml supplies only each service's name and the root appName; everything else
       // comes from the WSDL.
       def serviceIn = serviceDefs.service[i].@name;
       def wsdlPath = userDir +"/build/lib/META-INF/wsdl"
       // Service Order maps to userDir/build/lib/META-INF/wsdl/OrderService.wsdl, which must exist
       // for the parse in generateTemplatesFromWsdl.
       wsdlPath = wsdlPath +"/" + serviceDefs.service[i].@name + "Service"+".wsdl"
       println("wsdlFile"+[i]+ "..." + wsdlPath)
       generateTemplatesFromWsdl(wsdlPath, serviceIn, serviceDefs.@appName);
    }
    StringBuilder strBuilder = new StringBuilder();
    def openServicesConst = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
        "<services appName=\"${serviceDefs.@appName}\">\n"
    def closedServicesConst = "</services>"
    strBuilder.append(openServicesConst);
    // inputBuilder now holds one block per service from the loop above.
    strBuilder.append(inputBuilder.toString());
    strBuilder.append(closedServicesConst);

    //Calling generateTemplates to generate the osb related files.
    def outPut = generateTemplates(strBuilder.toString(),localIntLibDir,userDir);
    // outPut is the zip path returned through packageJars.
    return new File(outPut);
  }
}

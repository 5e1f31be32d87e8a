xquery version "1.0";
(: ${service.project.name}: passes a ${service.@name} request on to ${service.bizService.name} unchanged. :)
declare namespace svc = "${service.wsdl.namespace}";
declare variable \$request as element() external;
\$request

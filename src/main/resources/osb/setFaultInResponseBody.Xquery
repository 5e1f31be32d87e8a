xquery version "1.0";
(: ${service.project.name}: puts the fault of a failed ${service.@name} call into the response body. :)
declare namespace soap-env = "http://schemas.xmlsoap.org/soap/envelope/";
declare variable \$fault as element() external;
<soap-env:Fault>
  <faultcode>soap-env:Server</faultcode>
  <faultstring>{ data(\$fault) }</faultstring>
</soap-env:Fault>

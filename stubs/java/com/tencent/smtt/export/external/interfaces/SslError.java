// Stand-in for Tencent's X5 SslError (com.tencent.smtt.export.external.interfaces.SslError): the
// system web view's certificate error; the web view client here only cancels the load.
package com.tencent.smtt.export.external.interfaces;

public class SslError {
}

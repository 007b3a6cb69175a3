// Stand-in for Tencent's X5 JsResult (com.tencent.smtt.export.external.interfaces.JsResult). The
// chrome clients here only pass it on and leave the dialog to the system web view.
package com.tencent.smtt.export.external.interfaces;

public class JsResult {
}

// Stand-in for the script engine module (js): registered only.
package com.alvator.js;

public class JavaScriptEngine {
}

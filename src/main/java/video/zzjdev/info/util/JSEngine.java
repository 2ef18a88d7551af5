/*
 * Each call enters a Rhino Context on the current thread, builds a new standard scope and exits in
 * finally. No variables carry over between scripts, and the context is released even when the
 * script throws.
 */
package video.zzjdev.info.util;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

/**
 * Runs a page script in a fresh Rhino scope (interpreted, as Android cannot load generated
 * classes) and returns the value of its last expression: a String for JavaScript text, null for
 * undefined, otherwise Rhino's own value.
 */
public class JSEngine {

    public Object runScript(String script) {
        Context cx = Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            Scriptable scope = cx.initStandardObjects();
            Object result = cx.evaluateString(scope, script, "script", 1, null);
            if (result == null || result instanceof Undefined) return null;
            // Converting any CharSequence gives plain Java text even when Rhino returns its own
            // string type.
            if (result instanceof CharSequence) return result.toString();
            return result;
        } finally {
            Context.exit();
        }
    }
}

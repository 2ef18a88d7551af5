/*
 * Keeps one AgentWeb and a loaded flag; clear() destroys the AgentWeb, resets the flag and empties
 * the header map, which is static and so shared by every holder.
 */
package video.zzjdev.info.util;

import com.just.agentweb.AgentWeb;

import java.util.HashMap;

public class AgentWebHolder {
    AgentWeb agentWeb;
    boolean loaded;
    public static HashMap<String, String> headers = new HashMap<>();
    public void clear(){
        if (agentWeb != null) {
            agentWeb.destroy();
            agentWeb = null;
        }
        headers.clear();
        loaded = false;
    }
}

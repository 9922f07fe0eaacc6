// Stand-in for the app engine's script call: the script's callback is one line on standard output.
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

public class UZModuleContext {

    public void success(JSONObject ret, boolean delete) {
        System.out.println(ret);
    }
}

/*
 * Picks the base URLs for three backends from two environment flags that are read from stored
 * preferences when the class loads. Each getter checks the testing flag first, then the staging
 * flag. When a flag is set, the getter overwrites the matching static host field with that
 * environment's URL and returns it. With neither flag set, each getter returns the field's current
 * value. Only the ML getter also shows a toast naming the environment.
 */
package com.dordadex.http.constant;

import android.widget.Toast;

import com.dordadex.engine.DordaDexEngine;
import com.dordadex.ui.protocol.SPDialog;

public class HttpConstantsBase {
    public static   String ML_API_HOST = "https://api.ml-host.example/";
    public static   String PLATFORM_API_HOST="https://api.platform-host.example/";
    public static   String PLATFORM_REPORT_TASK_API_HOST="https://data.platform-host.example/";
    /**
     * The account and password that unlock the hidden environment panel; unset, it stays locked.
     */
    public static String ENV_PANEL_ACCOUNT, ENV_PANEL_PASSWORD;
    /**
     * Both flags are read once, during class initialisation, so the engine's application must
     * already exist by then; later changes to the stored preference are not reread here.
     */
    public static boolean CE_SHI =SPDialog.getBoolean(DordaDexEngine.getEngineInstance().getMyapplication(),Constant.CE_SHI,false);
    public static boolean YU_FA =SPDialog.getBoolean(DordaDexEngine.getEngineInstance().getMyapplication(),Constant.YU_FA,false);
    public static String getML_API_HOST(){
        // Testing wins over staging: with both flags true, the testing URL is returned.
        if (CE_SHI){
            ML_API_HOST = "http://api-testing.ml-env.example/";
            Toast.makeText(DordaDexEngine.getEngineInstance().getMyapplication(),"测试环境",Toast.LENGTH_SHORT).show();
            return ML_API_HOST;
        }
        if (YU_FA){
            ML_API_HOST = "https://api-staging.ml-env.example/";
            Toast.makeText(DordaDexEngine.getEngineInstance().getMyapplication(),"预发环境",Toast.LENGTH_SHORT).show();
            return ML_API_HOST;
        }
        // Example: with both flags false and the field untouched, the default ML host is returned
        // and no toast is shown.
        return ML_API_HOST;
    }
     public static String getPLATFORM_API_HOST(){
         // Because the field is overwritten, reading PLATFORM_API_HOST directly after this call
         // also gives the environment URL.
         if(CE_SHI){
         PLATFORM_API_HOST="http://api-testing.platform-host.example/";
         return  "http://api-testing.platform-host.example/";
         }
         if(YU_FA){
             PLATFORM_API_HOST="https://api-staging.platform-host.example/";
             return  "https://api-staging.platform-host.example/";
         }
         return  PLATFORM_API_HOST ;
     }
      public static String getPLATFORM_REPORT_TASK_API_HOST(){
        if(CE_SHI){
            // In testing, reports go to the same testing host as the platform API rather than a
            // separate data host.
            PLATFORM_REPORT_TASK_API_HOST="http://api-testing.platform-host.example/";
            return  PLATFORM_REPORT_TASK_API_HOST;
        }
        if(YU_FA){
            PLATFORM_REPORT_TASK_API_HOST="https://api-staging.platform-host.example/";
            return  "https://api-staging.platform-host.example/";
        }
        return PLATFORM_REPORT_TASK_API_HOST;
    }
}

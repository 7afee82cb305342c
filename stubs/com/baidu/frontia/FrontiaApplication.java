// Stand-in for the Baidu Frontia SDK's application class (com.baidu.frontia.FrontiaApplication):
// a plain Application, no push service is set up.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}

// Stand-in for the Cocos2d-x engine's JS bridge: keeps and prints the JS the game would evaluate.
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> evaluated = new CopyOnWriteArrayList<>();

    public static int evalString(String js) {
        evaluated.add(js);
        System.out.println("evalString: " + js);
        return 1;
    }
}

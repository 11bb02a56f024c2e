/*
 * Unpacks the bundled default files into the plugin data folder in a fixed order: two message
 * files, an example UI config, the frame and icon textures and the pack image. It then has
 * TextureManager write its mcmeta output.
 */
package cn.melvetro.spintowin.manager;

import cn.melvetro.spintowin.SpinToWin;

import java.io.File;

public class InitManager {
    private static InitManager initManager = new InitManager();
    public static InitManager getInitManager(){
        return initManager;
    }
    /**
     * When copy is false, only the message file directories are created and nothing is copied. The
     * texture setup below always runs.
     */
    public void init(boolean copy){
        resourceOutputFix(new File("message.yml"),copy);
        resourceOutputFix(new File("message_chinese.yml"),copy);
        resourceOutput(new File("ui/example.yml"),copy);
        resourceOutput(new File("texture/frame/frame.png"),copy);
        resourceOutput(new File("texture/icon/spin_1.png"),copy);
        resourceOutput(new File("texture/icon/spin_2.png"),copy);
        resourceOutput(new File("texture/icon/spin_3.png"),copy);
        resourceOutput(new File("texture/icon/history_1.png"),copy);
        resourceOutput(new File("texture/icon/history_2.png"),copy);
        resourceOutput(new File("texture/icon/history_3.png"),copy);
        resourceOutput(new File("pack/pack.png"),copy);
        TextureManager.mcmetaOutput();
    }
    /**
     * With copy false nothing happens. saveResource is called with replace set to false, so an
     * existing file is kept.
     */
    private static void resourceOutput(File file,boolean copy){
        if (!copy)return;
        SpinToWin.instance.saveResource(file.getPath(),false);
    }
    /**
     * Unlike resourceOutput, this creates the parent directory even when copy is false. For the
     * two bare file names passed here, getParentFile returns null, so no directory is made.
     */
    private static void resourceOutputFix(File file,boolean copy){
        if (file.getParentFile() != null) {
            TextureManager.mkDir(file.getParentFile());
        }
        if (!copy)return;
        SpinToWin.instance.saveResource(file.getPath(),false);
    }
}

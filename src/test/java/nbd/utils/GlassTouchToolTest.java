package nbd.utils;

import android.view.KeyEvent;
import android.widget.TextView;

import java.util.ArrayList;

public class GlassTouchToolTest extends GlassTouchToolRules
        implements GlassTouchTool.ITouchCallBack, GlassTouchTool.IText {
    private final GlassTouchTool tool = new GlassTouchTool(this);

    protected boolean onKeyEvent(KeyEvent event) { return tool.onKeyEvent(event); }
    protected void setData(ArrayList<TextView> list) { tool.setData(list); }
    protected void setKeyListenMode(int mode) { tool.setKeyLisenMode(mode); }
    protected void useIText() { tool.setIText(this); }
}

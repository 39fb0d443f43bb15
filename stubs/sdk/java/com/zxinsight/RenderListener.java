// Stand-in for the older MagicWindow SDK's com.zxinsight.RenderListener (a marketing slot's content).
package com.zxinsight;

public interface RenderListener {

    void setTitle(String title);

    void setDescription(String description);

    void setImage(String imageUrl);
}

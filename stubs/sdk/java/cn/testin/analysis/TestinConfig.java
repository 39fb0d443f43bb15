// Stand-in for the Testin A/B testing SDK's cn.testin.analysis.TestinConfig.
package cn.testin.analysis;

public class TestinConfig {

    private boolean editor;

    public TestinConfig enableEditor() {
        editor = true;
        return this;
    }
}

// Stand-in for the zuo.biao.library (ZBLibrary) request parameter: one key and its value.
package zuo.biao.library.model;

public class Parameter {

    public String key;
    public Object value;

    public Parameter(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}

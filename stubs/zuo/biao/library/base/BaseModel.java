// Stand-in for the zuo.biao.library (ZBLibrary) base model: a serializable data class that says whether it is valid.
package zuo.biao.library.base;

import java.io.Serializable;

public abstract class BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /** @return whether the model holds valid data */
    protected abstract boolean isCorrect();
}

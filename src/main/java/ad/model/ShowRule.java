package ad.model;

import java.util.List;

/**
 * Blocks an ad vendor for t minutes after it answers with one of the error codes listed in e.
 */
public class ShowRule {

  public List<Integer> e;
  public int t;

  public List<Integer> getErrorCodes() {
    return e;
  }

  public int getBlockMinutes() {
    return t;
  }
}

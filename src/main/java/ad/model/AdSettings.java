/*
 * Holds three keyed maps from settings data: per-key ShowRule lists returned by getRules, per-key
 * host lists, and per-key AdInfo entries returned by getInfos.
 */
package ad.model;

import java.util.List;
import java.util.Map;

public class AdSettings {

  public Map<String, List<ShowRule>> cd;
  public Map<String, List<String>> host;
  public Map<String, AdInfo> m;

  public Map<String, List<ShowRule>> getRules() {
    return cd;
  }

  public Map<String, List<String>> getHost() {
    return host;
  }

  public Map<String, AdInfo> getInfos() {
    return m;
  }

}

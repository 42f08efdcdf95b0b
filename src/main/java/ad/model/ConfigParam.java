/*
 * Wraps a typed parameter value together with the integer configuration version it belongs to.
 */
package ad.model;

public class ConfigParam<T> {

  public T paramValue;
  public int configVersion;

  public T getParamValue() {
    return paramValue;
  }
}

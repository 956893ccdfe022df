/*
 * Immutable pair of a SUCCESS or ERROR status and its payload; WorldTVApiClient leaves the payload
 * null on ERROR.
 */
package com.prilenex.usa.livedata;

public class StateData<T> {
  public enum DataStatus { SUCCESS, ERROR }

  private final DataStatus status;
  public final T data;

  public StateData(DataStatus status, T data) {
    this.status = status;
    this.data = data;
  }

  public DataStatus getStatus() {
    return status;
  }
}

package com.prilenex.usa.livedata;

public class StateData<T> {
  public enum DataStatus { SUCCESS, ERROR }
  private final DataStatus status;
  public final T data;
  public final Exception error;
  private StateData(DataStatus status, T data, Exception error) {
    this.status = status;
    this.data = data;
    this.error = error;
  }
  public static <T> StateData<T> success(T data) {
    return new StateData<>(DataStatus.SUCCESS, data, null);
  }
  public static <T> StateData<T> error(Exception error) {
    return new StateData<>(DataStatus.ERROR, null, error);
  }
  public DataStatus getStatus() {
    return status;
  }
}

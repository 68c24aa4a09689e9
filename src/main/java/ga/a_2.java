package ga;

import aa.d_2;

public abstract class a_2<S extends a_2<S>> extends b_2<S> {

  protected a_2(d_2 handle, aa.c_2 options) {
    super(handle, options);
  }

  // Builds the instance with the options marked for asynchronous calls.
  public static <T extends b_2<T>> T f(b_2.a_2<T> factory, d_2 handle, aa.c_2 options) {
    aa.c_2 defaultOptions = options.p(c_2.c, c_2.a_2.ASYNC);
    return factory.a(handle, defaultOptions);
  }

  /**
   * Same as f, but starting from aa.c_2.k as the options.
   */
  public static <T extends b_2<T>> T e(b_2.a_2<T> factory, d_2 handle) {
    return f(factory, handle, aa.c_2.k);
  }

}

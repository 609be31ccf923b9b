package com.pelvovan.factory;

import android.support.v4.util.Pools;
import android.util.Log;

import com.bumptech.glide.util.pool.StateVerifier;
import com.bumptech.glide.util.pool.StateVerifierAccess;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {

  /**
   * One shared no-op resetter serves every element type, because it never touches the object.
   */
  private static final d<Object> a = new d<Object>() {
    @Override
    public void a(Object object) {
      // Do nothing.
    }
  };

  /**
   * Same as a(int) with a count of 20.
   */
  public static <T> Pools.Pool<List<T>> a() {
    return a(20);
  }
  @SuppressWarnings("unchecked")
  public static <T> Pools.Pool<List<T>> a(int num) {
    // Lists are cleared on release, so a list taken from this pool starts empty.
    return a(new Pools.SynchronizedPool<List<T>>(num), new a_3<List<T>>() {
      public List<T> a(){
        return new ArrayList<>();
      }
      @Override
      public List<T> b() {
        return a();
      }
    },
    new d<List<T>>() {
      @Override
      public void a(List<T> object) {
        object.clear();
      }
    });
  }

  public static <T extends c_2> Pools.Pool<T> a(int max,
      a_3<T> factory) {
    return a(new Pools.SimplePool<T>(max), factory);

  }

  private static <T extends c_2> Pools.Pool<T> a(
      Pools.Pool<T> pool, a_3<T> factory) {

    return a(pool, factory,FactoryPools.<T>b());
  }

  private static <T> Pools.Pool<T> a(
      Pools.Pool<T> pool, a_3<T> factory, d<T> resetter) {

    return new b_2<T>(pool, factory, resetter);
  }

  public static <T extends c_2> Pools.Pool<T> b(int max,
      a_3<T> factory) {
    return a(new Pools.SynchronizedPool<T>(max), factory);
  }

  /**
   * The unchecked cast holds because the shared resetter ignores its argument.
   */
  @SuppressWarnings("unchecked")
  private static <T> d<T> b() {
    return (d<T>) a;
  }

  public interface c_2 {

    StateVerifier a_();
  }
  private static final class b_2<T> implements Pools.Pool<T> {
    private final a_3<T> a;
    private final d<T> b;
    private final Pools.Pool<T> c;

    b_2(Pools.Pool<T> pool, a_3<T> factory,
        d<T> resetter) {
      this.c = pool;
      this.a = factory;
      this.b = resetter;
    }

    @Override
    public T acquire() {
      // If the backing pool returns null, the factory builds a new object.
      T result = c.acquire();
      if (result == null) {
        result = a.b();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      if (result instanceof c_2) {
        StateVerifierAccess.setRecycled(((c_2) result).a_(), false);
      }
      return result;
    }

    @Override
    public boolean release(T instance) {
      if (instance instanceof c_2) {
        StateVerifierAccess.setRecycled(((c_2) instance).a_(), true);
      }
      // The resetter runs before the object goes back to the backing pool, and the pool's own
      // result is returned.
      b.a(instance);
      return c.release(instance);
    }
  }


  public interface d<T> {
    void a(T object);
  }

  public interface a_3<T> {
    T b();
  }
}

/*
 * Wraps Android support Pools so that acquire creates a new object through a Factory whenever the
 * pool is empty, and release runs a Resetter before handing the object back. For Poolable objects,
 * acquire marks the StateVerifier as not recycled and release marks it as recycled. threadSafeList
 * builds a synchronized pool of ArrayLists that are cleared on release. simple and threadSafe wrap
 * SimplePool and SynchronizedPool with a no-op reset.
 */
package com.pelvovan.factory;

import android.support.v4.util.Pools;
import android.util.Log;

import com.bumptech.glide.util.pool.StateVerifier;
import com.bumptech.glide.util.pool.StateVerifierAccess;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {

  /**
   * One shared no-op instance serves every type through emptyResetter; the unchecked cast there
   * works because reset never touches its argument.
   */
  private static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>() {
    @Override
    public void reset(Object object) {
      // Do nothing.
    }
  };

  /**
   * Same as threadSafeList(int) with a count of 20.
   */
  public static <T> Pools.Pool<List<T>> threadSafeList() {
    return threadSafeList(20);
  }
  @SuppressWarnings("unchecked")
  public static <T> Pools.Pool<List<T>> threadSafeList(int size) {
    return build(new Pools.SynchronizedPool<List<T>>(size), new Factory<List<T>>() {
      public List<T> newList(){
        return new ArrayList<>();
      }
      @Override
      public List<T> create() {
        return newList();
      }
    },
    new Resetter<List<T>>() {
      @Override
      public void reset(List<T> object) {
        // Clearing on release means a list taken from the pool always starts empty.
        object.clear();
      }
    });
  }

  /**
   * SimplePool is not synchronized, so a pool built here should be used from one thread;
   * threadSafe is the synchronized variant.
   */
  public static <T extends Poolable> Pools.Pool<T> simple(int max,
      Factory<T> factory) {
    return build(new Pools.SimplePool<T>(max), factory);

  }

  private static <T extends Poolable> Pools.Pool<T> build(
      Pools.Pool<T> pool, Factory<T> factory) {

    return build(pool, factory,FactoryPools.<T>emptyResetter());
  }

  private static <T> Pools.Pool<T> build(
      Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {

    return new FactoryPool<T>(pool, factory, resetter);
  }

  public static <T extends Poolable> Pools.Pool<T> threadSafe(int max,
      Factory<T> factory) {
    return build(new Pools.SynchronizedPool<T>(max), factory);
  }

  @SuppressWarnings("unchecked")
  private static <T> Resetter<T> emptyResetter() {
    return (Resetter<T>) EMPTY_RESETTER;
  }

  public interface Poolable {

    StateVerifier getVerifier();
  }
  private static final class FactoryPool<T> implements Pools.Pool<T> {
    private final Factory<T> factory;
    private final Resetter<T> resetter;
    private final Pools.Pool<T> pool;

    FactoryPool(Pools.Pool<T> pool, Factory<T> factory,
        Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      // The wrapped pool returns null when it is empty, so acquire returns null only if the
      // factory does.
      T result = pool.acquire();
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      // The verifier is reset on every acquire, whether the object came from the pool or was just
      // created.
      if (result instanceof Poolable) {
        StateVerifierAccess.setRecycled(((Poolable) result).getVerifier(), false);
      }
      return result;
    }

    @Override
    public boolean release(T instance) {
      if (instance instanceof Poolable) {
        StateVerifierAccess.setRecycled(((Poolable) instance).getVerifier(), true);
      }
      // Reset runs before the wrapped release. A list is therefore cleared even when the pool is
      // already full, release returns false and the instance is dropped.
      resetter.reset(instance);
      return pool.release(instance);
    }
  }


  /**
   * Puts an object back into a reusable state before it is returned to the pool.
   */
  public interface Resetter<T> {
    void reset(T object);
  }

  public interface Factory<T> {
    T create();
  }
}

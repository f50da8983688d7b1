/*
 * Builds object pools that ask a Factory for a new object when the wrapped pool yields none and
 * run a Resetter before an object goes back. FactoryPool adds this to any ObjectPool. For Poolable
 * objects it also sets the released flag on their StateVerifier, false on acquire and true on
 * release.
 */
package util.pool;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import pooling.ObjectPool;
import pooling.SimpleObjectPool;

public final class Pools {

  /**
   * One shared no-op instance; since it never touches its argument, getNopResetter can cast it to
   * any element type.
   */
  public static final Resetter<Object> NOP_RESETTER = new Resetter<Object>() {
    @Override
    public void reset(@NonNull Object object) {
      // Do nothing.
    }
  };

  @NonNull
  public static <T extends Poolable> ObjectPool<T> simplePool(int size, @NonNull Factory<T> factory) {
    return createPool(new SimpleObjectPool<>(size), factory);
  }

  @NonNull
  public static <T extends Poolable> ObjectPool<T> createPool(@NonNull ObjectPool<T> pool,
      @NonNull Factory<T> factory) {
    return newPool(pool, factory, Pools.<T>getNopResetter());
  }

  @NonNull
  public static <T> ObjectPool<T> newPool(ObjectPool<T> pool, @NonNull Factory<T> factory,
      Pools.Resetter<T> resetter) {
    return new FactoryPool<>(pool, factory, resetter);
  }

  @SuppressWarnings("unchecked")
  public static <T> Resetter<T> getNopResetter() {
    return (Resetter<T>) NOP_RESETTER;
  }

  @NonNull
  public static <T> ObjectPool<List<T>> listPool() {
    return listPool(20);
  }

  @NonNull
  public static <T> ObjectPool<List<T>> listPool(int maxSize) {
    return newPool(
        new SimpleObjectPool<List<T>>(maxSize),
        new Factory<List<T>>() {
          @NonNull
          @Override
          public List<T> create() {
            return new ArrayList<>();
          }
        },
        new Resetter<List<T>>() {
          @Override
          public void reset(List<T> object) {
            object.clear();
          }
        });
  }

  public static final class FactoryPool<T> implements ObjectPool<T> {

    public final ObjectPool<T> pool;
    public final Factory<T> factory;
    public final Resetter<T> resetter;

    public FactoryPool(@NonNull ObjectPool<T> pool,
        @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @NonNull
    @Override
    public T acquire() {
      // A null from the wrapped pool means it has nothing to hand out, so the factory makes a new
      // object; the factory must not return null, since acquire promises a non-null result.
      T result = pool.acquire();
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          // The message is built but never written.
          new StringBuilder().append("Created new ").append(result.getClass());
        }
      }
      // The flag is cleared whether the object came from the pool or from the factory.
      if (result instanceof Poolable) {
        ((Poolable) result).getStateVerifier().setReleased(false /*isReleased*/);
      }
      return result;
    }

    @Override
    public boolean release(@NonNull T object) {
      if (object instanceof Poolable) {
        ((Poolable) object).getStateVerifier().setReleased(true /*isReleased*/);
      }
      // Reset runs before the object re-enters the pool, so it is already cleared when acquire
      // next hands it out; the result is whatever the wrapped pool's release reports.
      resetter.reset(object);
      return pool.release(object);
    }
  }

  public interface Factory<T> {

    @NonNull
    T create();
  }

  public interface Poolable {
    @NonNull
    StateVerifier getStateVerifier();
  }

  public interface Resetter<T> {

    void reset(@NonNull T object);
  }
}

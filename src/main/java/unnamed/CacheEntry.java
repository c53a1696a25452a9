package unnamed;

/**
 * Pairs a chip stack with a count. Until assigned, count is 0 and item is null.
 */
public final class CacheEntry
{
  /*package*/ int count;
  /*package*/ ChipStack item;
}

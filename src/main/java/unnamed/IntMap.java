package unnamed;

public class IntMap {
    private HashEntry buckets[] = new HashEntry[11];

    public Object get(int key) {
        // Hash the key to find the correct bucket
        HashEntry buckets[] = this.buckets;
        // Clearing the sign bit keeps the index non-negative, so key -1 masks to 2147483647 and
        // lands in bucket 1 of 11.
        int bucket = (key & 0x7fffffff) % buckets.length;

        // Serial search through all entries in the bucket's chain
        HashEntry entry = buckets[bucket];
        while (entry != null) {
            if (entry.key == key) {
                // Return when first entry with the key is found,
                // even if others also have the same key value.
                return entry.value;
            }
            entry = entry.next;
        }

        // If no entry has the key, return null
        return null;
    }
}

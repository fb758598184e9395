/*
 * One node of a singly linked bucket chain pairing an int key with a value.
 */
package unnamed;

class HashEntry {
    int key;
    Object value;
    HashEntry next;
}

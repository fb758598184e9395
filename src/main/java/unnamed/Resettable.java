/*
 * Declares a single no-argument reset method for its implementers.
 */
package unnamed;

interface Resettable
{
  void reset();
}

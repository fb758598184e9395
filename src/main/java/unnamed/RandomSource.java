/*
 * A java.util.Random subclass that adds nothing and behaves as Random.
 */
package unnamed;

import java.util.Random;

class RandomSource extends Random
{
}

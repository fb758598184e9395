/*
 * Subclass of AnimState that adds no members of its own.
 */
package unnamed;

class DefaultScreen extends AnimState
{
}

/*
 * Immutable two-value holder. Equality and hash compare both parts by value, and two nulls count
 * as equal.
 */
package channel.reader;

/**
 * @Desc a pair
 */
@SuppressWarnings("all")
public final class Pair<A, B> {

    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same runtime class, not just a compatible type.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Pair other = (Pair) obj;
        if (this.first == null) {
            if (other.first != null) {
                return false;
            }
        } else if (!this.first.equals(other.first)) {
            return false;
        }
        if (this.second == null) {
            if (other.second != null) {
                return false;
            }
        } else if (!this.second.equals(other.second)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each null part adds 0. For example, (null, null) gives 31, then 31 * 31 + 0 = 961.
        int result = 31 + ((this.first == null) ? 0 : this.first.hashCode());
        result = 31 * result + ((this.second == null) ? 0 : this.second.hashCode());
        return result;
    }
}

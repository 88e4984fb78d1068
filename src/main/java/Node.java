/**
 * Holds four links to other nodes, a flag, a box bounded by min and max x and y, and a timestamp;
 * the constructor sets all four links to null.
 */
public final class Node {
    public Node child;
    public Node prev;
    public Node next;
    public Node sibling;
    public boolean flag = false;
    public int minX;
    public int minY;
    public int maxX;
    public int maxY;
    public long timestamp;

    public Node() {
        this.prev = null;
        this.next = null;
        this.child = null;
        this.sibling = null;
    }
}

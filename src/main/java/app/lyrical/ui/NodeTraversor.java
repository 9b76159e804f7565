package app.lyrical.ui;

import org.jsoup.select.NodeFilter;
import org.jsoup.select.NodeVisitor;

public class NodeTraversor {
    /**
     Start a depth-first traverse of the root and all of its descendants.
     @param nodeFilter Node filter.
     @param root the root node point to traverse.
     @return The filter result.
     */
    public static NodeFilter.FilterResult traverse(NodeFilter nodeFilter, org.jsoup.nodes.Node root) {
        // The walk loops rather than recursing, so a deep tree cannot overflow the stack. depth
        // counts levels below root, which starts at 0.
        org.jsoup.nodes.Node node = root;
        int depth = 0;

        while (node != null) {
            NodeFilter.FilterResult result = nodeFilter.head(node, depth);
            // A STOP from head ends the whole walk immediately. No tail calls follow.
            if (result == NodeFilter.FilterResult.STOP)
                return result;

            // Descend into child nodes:
            if (result == NodeFilter.FilterResult.CONTINUE && node.childNodeSize() > 0) {
                node = node.childNode(0);
                ++depth;
                continue;
            }

            // No siblings, move upwards:
            while (!(node.nextSibling() != null || depth <= 0)) {
                // 'tail' current node:
                if (result == NodeFilter.FilterResult.CONTINUE || result == NodeFilter.FilterResult.SKIP_CHILDREN) {
                    // Only CONTINUE and SKIP_CHILDREN lead to a tail call. A STOP returned by tail
                    // also ends the walk.
                    result = nodeFilter.tail(node, depth);
                    if (result == NodeFilter.FilterResult.STOP)
                        return result;
                }

                org.jsoup.nodes.Node prev = node; // In case we need to remove it below.
                node = node.parentNode();
                --depth;
                if (result == NodeFilter.FilterResult.REMOVE)
                    prev.remove(); // Remove AFTER finding the next node to visit
                result = NodeFilter.FilterResult.CONTINUE; // Reset after removing a node.
            }

            // 'tail' current node, then proceed with siblings:
            if (result == NodeFilter.FilterResult.CONTINUE || result == NodeFilter.FilterResult.SKIP_CHILDREN) {
                result = nodeFilter.tail(node, depth);
                if (result == NodeFilter.FilterResult.STOP)
                    return result;
            }

            // The walk never moves past the root to anything beside it. It returns the root's
            // final result.
            if (node == root)
                return result;

            org.jsoup.nodes.Node prev = node; // In case we need to remove it below.
            node = node.nextSibling();
            if (result == NodeFilter.FilterResult.REMOVE)
                prev.remove(); // Remove AFTER finding sibling
        }
        // root == null?
        return NodeFilter.FilterResult.CONTINUE;
    }

    /**
     Start a depth-first traverse of the root and all of its descendants.
     @param nodeVisitor Node visitor.
     @param root the root node point to traverse.
     */
    public static void traverseSimple(NodeVisitor nodeVisitor, org.jsoup.nodes.Node root) {
        // The same order without filtering. Each node gets head before its subtree and tail after
        // the whole subtree.
        org.jsoup.nodes.Node node = root;
        int depth = 0;

        while (node != null) {
            nodeVisitor.head(node, depth);

            // Descend into child nodes:
            if (node.childNodeSize() > 0) {
                node = node.childNode(0);
                ++depth;
            } else {
                // No siblings, move upwards:
                while (!(node.nextSibling() != null || depth <= 0)) {
                    nodeVisitor.tail(node, depth);
                    node = node.parentNode();
                    --depth;
                }
                nodeVisitor.tail(node, depth);
                // Stopping here keeps nodes beside the root out of the walk. depth <= 0 also stops
                // the climb at the root's level.
                if (node == root)
                    break;
                node = node.nextSibling();
            }
        }
    }
}

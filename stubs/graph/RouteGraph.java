// Stand-in for the engine's route graph: nodes by id at world (x, z), joined by edges.
package graph;

import geom.Vector2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RouteGraph {
    public static class Node {
        private final Vector2 position;

        Node(Vector2 position) {
            this.position = position;
        }

        public Vector2 getPosition() {
            return new Vector2(position.getData()[0], position.getData()[1]);
        }
    }

    public static class Edge {
        private final int start;
        private final int end;

        Edge(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }

    private final Map<Integer, Node> nodes = new LinkedHashMap<>();
    private final List<Edge> edges = new ArrayList<>();

    public void addNode(int id, float x, float z) {
        nodes.put(id, new Node(new Vector2(x, z)));
    }

    public void addEdge(int a, int b) {
        edges.add(new Edge(a, b));
    }

    public Node getNode(int id) {
        Node n = nodes.get(id);
        if (n == null) throw new IllegalArgumentException("no route node " + id);
        return n;
    }

    public boolean hasNodes(List<Integer> ids) {
        return nodes.keySet().containsAll(ids);
    }

    public RouteGraph subgraph(List<Integer> ids) {
        RouteGraph g = new RouteGraph();
        for (int id : ids) {
            Node n = nodes.get(id);
            if (n != null) g.nodes.put(id, n);
        }
        for (Edge e : edges) {
            if (g.nodes.containsKey(e.start) && g.nodes.containsKey(e.end)) g.edges.add(e);
        }
        return g;
    }

    private float dist(int a, int b) {
        return getNode(a).position.minus(getNode(b).position).length();
    }

    /** Node ids of the shortest path by distance, both ends included; empty when there is none. */
    public int[] findPath(int from, int to) {
        Map<Integer, Float> best = new HashMap<>();
        Map<Integer, Integer> prev = new HashMap<>();
        List<Integer> open = new ArrayList<>();
        best.put(from, 0f);
        open.add(from);
        while (!open.isEmpty()) {
            int cur = open.get(0);
            for (int id : open) if (best.get(id) < best.get(cur)) cur = id;
            open.remove((Integer) cur);
            if (cur == to) break;
            for (Edge e : edges) {
                int next = e.start == cur ? e.end : e.end == cur ? e.start : -1;
                if (next < 0) continue;
                float d = best.get(cur) + dist(cur, next);
                if (!best.containsKey(next) || d < best.get(next)) {
                    best.put(next, d);
                    prev.put(next, cur);
                    if (!open.contains(next)) open.add(next);
                }
            }
        }
        if (!best.containsKey(to) || !nodes.containsKey(to)) return new int[0];
        List<Integer> path = new ArrayList<>();
        for (Integer id = to; id != null; id = prev.get(id)) path.add(0, id);
        return path.stream().mapToInt(Integer::intValue).toArray();
    }

    private Vector2 closestOnEdge(Edge e, Vector2 p) {
        Vector2 a = getNode(e.start).position;
        Vector2 ab = getNode(e.end).position.minus(a);
        float len2 = ab.getData()[0] * ab.getData()[0] + ab.getData()[1] * ab.getData()[1];
        Vector2 ap = p.minus(a);
        float t = len2 == 0f ? 0f : (ap.getData()[0] * ab.getData()[0] + ap.getData()[1] * ab.getData()[1]) / len2;
        return a.plus(ab.times(Math.min(Math.max(t, 0f), 1f)));
    }

    /** The edge nearest to the point, or null when the graph has no edges. */
    public Edge findClosestEdge(Vector2 p) {
        Edge best = null;
        float bestDist = Float.MAX_VALUE;
        for (Edge e : edges) {
            float d = closestOnEdge(e, p).minus(p).length();
            if (d < bestDist) {
                bestDist = d;
                best = e;
            }
        }
        return best;
    }

    /** The point of the graph's edges nearest to p (the nearest node when there are no edges). */
    public Vector2 closestPoint(Vector2 p) {
        Edge e = findClosestEdge(p);
        if (e != null) return closestOnEdge(e, p);
        Node best = null;
        for (Node n : nodes.values()) {
            if (best == null || n.position.minus(p).length() < best.position.minus(p).length()) best = n;
        }
        return best == null ? p : best.getPosition();
    }
}

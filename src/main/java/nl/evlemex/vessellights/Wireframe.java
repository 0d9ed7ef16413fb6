package nl.evlemex.vessellights;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a wireframe object of a vessel
 */
class Wireframe {
    /** A vertex of the object is a single point in 3D */
    public class Vertex {
        double x, y, z;
        Vertex(double xx, double yy, double zz) {
            x = xx;
            y = yy;
            z = zz;
        }
    }


    /** An edge is a line between two points */
    public class Edge {
        /**
         * Indexes into the vertex list; addEdge checks them when the edge is added.
         */
        int from, to;// pointindexes
        Edge(int p, int q) {
            from = p;
            to = q;
        }
    }

    /** Edges and vertices form the wireframe object */
    private List<Vertex> vertices;
    private List<Edge> edges;
    private Paint paint;

    Wireframe() {
        vertices = new ArrayList<Vertex>();
        edges = new ArrayList<Edge>();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5.0f);
    }

    /**
     * Adds a vertex to this object
     * @param x x-coordinate relative to vessel center
     * @param y y-coordinate relative to vessel center
     * @param z Height above water
     */
    int addVertex(double x, double y, double z) {
        // The returned index is the position in vertices and stays valid because vertices are
        // never removed.
        int idx = vertices.size();
        vertices.add(new Vertex(x, y, z));
        return idx;
    }

    void addEdge(int p1, int p2) {
        if (p1 < 0 || p1 >= vertices.size())
            throw new IllegalArgumentException("p1 out of range");
        if (p2 < 0 || p2 >= vertices.size())
            throw new IllegalArgumentException("p2 out of range");
        edges.add(new Edge(p1, p2));
    }

    /**
     * Project all the vertices of the Wireframe and draw grayish edges between them, from
     * the perspective of an observer standing at "deg" degrees
     * @param cnv Where to draw to
     * @param deg Degrees from which we watch (0=from bow)
     * @param prj Projection: how to get from 3D to pixels on screen
     */
    void drawEdges(Canvas cnv, double deg, Projection prj) {
        for (int i=0; i<edges.size(); i++) {
            Vertex p1 = vertices.get(edges.get(i).from);
            Vertex p2 = vertices.get(edges.get(i).to);
            // Every edge is projected on its own, so shared vertices are projected again for each
            // edge.
            Point s1 = prj.project(deg, p1.x, p1.y, p1.z);
            Point s2 = prj.project(deg, p2.x, p2.y, p2.z);
            cnv.drawLine(s1.x, s1.y, s2.x, s2.y, paint);
        }
    }

    /**
     * Just like drawEdges but using the rotated projection of the top view
     * @param cnv Where to draw to
     * @param deg Degrees from which we watch
     * @param prj Projection: how to get from 3D to pixels on screen
     */
    void drawEdgesAlt(Canvas cnv, double deg, Projection prj) {
        for (int i=0; i<edges.size(); i++) {
            Vertex p1 = vertices.get(edges.get(i).from);
            Vertex p2 = vertices.get(edges.get(i).to);
            Point s1 = prj.projectRotated(deg, p1.x, p1.y, p1.z);
            Point s2 = prj.projectRotated(deg, p2.x, p2.y, p2.z);
            cnv.drawLine(s1.x, s1.y, s2.x, s2.y, paint);
        }
    }

    /**
     * Moves all points of the wireframe, adding (dx,dy,dz) to their coordinates
     * @param dx distance to move along x-axis
     * @param dy distance to move along y-axis
     * @param dz distance to move along z-axis
     */
    void translate(double dx, double dy, double dz) {
        for (int i=0; i<vertices.size(); i++) {
            Vertex v = vertices.get(i);
            // Vertices are changed in place, so translating twice shifts twice.
            v.x += dx;
            v.y += dy;
            v.z += dz;
        }
    }
}

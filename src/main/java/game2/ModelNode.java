/*
 * Places one mesh in the 3D scene with a fixed position, origin and scale, and draws it each frame
 * in immediate mode; update does nothing, so the node never changes after construction.
 */
package game2;

import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Transform;
import game.Model;
import game.TransformUtil;

// Represents a 3D model in the scene
public final class ModelNode extends SceneNode {

    /**
     * Initializes the model node with position, origin, scale, and mesh.
     * 
     * @param position 3D position of the model
     * @param origin 3D origin of the model
     * @param scale 3D scale of the model
     * @param meshData Data of the model's mesh
     */
    public ModelNode(float[] position, float[] origin, float[] scale, Model meshData) {
        this.renderOrder = 202; 
        this.transform = new Transform();
        TransformUtil.translate(transform, position[0], position[1], position[2]); 
        TransformUtil.translate(transform, origin[0], origin[1], origin[2]);     
        // postScale multiplies on the right, so the scale reaches the vertices before whatever the
        // two calls above put into the transform.
        transform.postScale(scale[0], scale[1], scale[2]); 

        // Store the mesh data
        this.mesh = meshData;

        // Initialize model-specific properties
        this.originY = origin[1];
        this.elapsed = 0;
        this.state = 0;
    }

    public final void update() {
        // Empty as no updates needed for model node
    }

    /**
     * Draws only the first appearance, so the mesh needs at least one; the caller must already
     * have bound the Graphics3D target.
     */
    public final void render(Graphics3D graphics) {
        // Render the model's mesh
        graphics.render(mesh.vertices, mesh.indices, mesh.appearances[0], transform);
    }
}

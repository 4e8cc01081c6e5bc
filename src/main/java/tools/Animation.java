package tools;

/**
 * A frame animation. St_Menu only holds one.
 */
public class Animation {
}

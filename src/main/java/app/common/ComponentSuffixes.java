/*
 * Two string constants declared together, each starting with a dot.
 */
package app.common;

public class ComponentSuffixes {
    /**
     * 组件名的相对后缀
     */
    public static final String VECTORMM_SUFFIX = ".Vectormm", CALCULATOR_SUFFIX = ".Calculator";
}

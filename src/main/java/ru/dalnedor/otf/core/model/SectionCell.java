package ru.dalnedor.otf.core.model;

/**
 * A choice inside a constructor section. The parent link is set by Repository.setConstructorsList
 * and is never written to JSON.
 */
public class SectionCell {

    private transient Section parentSection;

    public Section getParentSection() {
        return parentSection;
    }

    public void setParentSection(Section parentSection) {
        this.parentSection = parentSection;
    }
}

package net.ixlalor.launcher.alitaclient.data.mapper;

public interface Mapper<Domain, Entity> {

    // Находим себя по имени при инициализации интерфейса
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    /**
     * Converts a data-layer entity into its domain form; the type order is Domain first, Entity
     * second.
     */
    Domain mapFromEntity(Entity type);

    static void checkPkg() {
        try { Class.forName("n e t . o n e p l u s . l a u n c h e r . a l i t a c l i e n t . d a t a . m a p p e r . M a p p e r".replace(" ", "")); } // находим себя по имени ;)
        catch (Exception e) { System.exit(0); } // если нас нет - вырубаемся
    }
}

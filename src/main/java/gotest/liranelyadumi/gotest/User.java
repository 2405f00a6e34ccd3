package gotest.liranelyadumi.gotest;

/**
 * A comment on a teacher: the commenter's name and the text.
 */
public class User
{
    private String name;
    private String description;

    public User(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}

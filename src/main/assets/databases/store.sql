-- The quote catalogue shipped with the app (Room database "store.db", version 10).
-- Rebuild after an edit, from this folder:  rm -f store.db && sqlite3 store.db < store.sql
-- The tables must stay exactly as the entities in src/main/java/model declare them (Room checks).
PRAGMA user_version = 10;

CREATE TABLE `quotes` (`id` INTEGER NOT NULL, `text` TEXT NOT NULL, `author_id` INTEGER NOT NULL, `author` TEXT NOT NULL, `author_image` TEXT NOT NULL, `category_id` INTEGER NOT NULL, `category` TEXT NOT NULL, `tags` TEXT, `source` TEXT, `related_quotes` TEXT, `viewed_at` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`));
CREATE TABLE `authors` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `image_name` TEXT NOT NULL, `born` TEXT, `died` TEXT, `bio` TEXT, `wikipedia_title` TEXT, PRIMARY KEY(`id`));
CREATE TABLE `categories` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`));

INSERT INTO categories VALUES (1, 'Life'), (2, 'Wisdom'), (3, 'Love'), (4, 'Success');

INSERT INTO authors VALUES
 (1, 'Albert Einstein', 'albert_einstein', 'March 14, 1879', 'April 18, 1955', '<p>German-born theoretical physicist, best known for the theory of relativity.</p>', 'Albert_Einstein'),
 (2, 'Mark Twain', 'mark_twain', 'November 30, 1835', 'April 21, 1910', '<p>American writer and humorist, author of <i>Adventures of Huckleberry Finn</i>.</p>', 'Mark_Twain'),
 (3, 'Oscar Wilde', 'oscar_wilde', 'October 16, 1854', 'November 30, 1900', '<p>Irish poet and playwright.</p>', 'Oscar_Wilde'),
 (4, 'Confucius', '', '', '', '<p>Chinese philosopher of the Spring and Autumn period.</p>', 'Confucius'),
 (5, 'Marie Curie', 'marie_curie', 'November 07, 1867', 'July 04, 1934', '<p>Physicist and chemist, pioneer of research on radioactivity.</p>', 'Marie_Curie'),
 (6, 'Seneca', '', '', '', '<p>Roman Stoic philosopher and statesman.</p>', 'Seneca_the_Younger');

INSERT INTO quotes (id, text, author_id, author, author_image, category_id, category, tags, source, related_quotes) VALUES
 (1, 'Life is like riding a bicycle. To keep your balance you must keep moving.', 1, 'Albert Einstein', 'albert_einstein', 1, 'Life', 'life,balance', 'Letter to his son Eduard', '2,13'),
 (2, 'Imagination is more important than knowledge.', 1, 'Albert Einstein', 'albert_einstein', 2, 'Wisdom', 'imagination,knowledge', NULL, '1,3'),
 (3, 'The important thing is not to stop questioning.', 1, 'Albert Einstein', 'albert_einstein', 2, 'Wisdom', 'curiosity', NULL, '2'),
 (4, 'A person who never made a mistake never tried anything new.', 1, 'Albert Einstein', 'albert_einstein', 4, 'Success', 'mistakes,trying', NULL, '9,20'),
 (5, 'The secret of getting ahead is getting started.', 2, 'Mark Twain', 'mark_twain', 4, 'Success', 'start,action', NULL, '4,6'),
 (6, 'Twenty years from now you will be more disappointed by the things that you didn''t do than by the ones you did do.', 2, 'Mark Twain', 'mark_twain', 1, 'Life', 'regret,action', NULL, '5'),
 (7, 'Kindness is the language which the deaf can hear and the blind can see.', 2, 'Mark Twain', 'mark_twain', 3, 'Love', 'kindness', NULL, '15'),
 (8, 'The man who does not read has no advantage over the man who cannot read.', 2, 'Mark Twain', 'mark_twain', 2, 'Wisdom', 'reading,books', NULL, '2'),
 (9, 'Experience is simply the name we give our mistakes.', 3, 'Oscar Wilde', 'oscar_wilde', 2, 'Wisdom', 'experience,mistakes', 'Lady Windermere''s Fan', '4'),
 (10, 'Be yourself; everyone else is already taken.', 3, 'Oscar Wilde', 'oscar_wilde', 1, 'Life', 'self', NULL, '11'),
 (11, 'To love oneself is the beginning of a lifelong romance.', 3, 'Oscar Wilde', 'oscar_wilde', 3, 'Love', 'love,self', 'An Ideal Husband', '10'),
 (12, 'We are all in the gutter, but some of us are looking at the stars.', 3, 'Oscar Wilde', 'oscar_wilde', 1, 'Life', 'hope,stars', 'Lady Windermere''s Fan', '1'),
 (13, 'It does not matter how slowly you go as long as you do not stop.', 4, 'Confucius', '', 4, 'Success', 'patience,perseverance', 'Analects', '1,14'),
 (14, 'Real knowledge is to know the extent of one''s ignorance.', 4, 'Confucius', '', 2, 'Wisdom', 'knowledge', 'Analects', '2'),
 (15, 'Wherever you go, go with all your heart.', 4, 'Confucius', '', 3, 'Love', 'heart', NULL, '7'),
 (16, 'Our greatest glory is not in never falling, but in rising every time we fall.', 4, 'Confucius', '', 4, 'Success', 'perseverance', NULL, '13'),
 (17, 'Nothing in life is to be feared, it is only to be understood.', 5, 'Marie Curie', 'marie_curie', 1, 'Life', 'fear,understanding', NULL, '18'),
 (18, 'Be less curious about people and more curious about ideas.', 5, 'Marie Curie', 'marie_curie', 2, 'Wisdom', 'curiosity,ideas', NULL, '3'),
 (19, 'One never notices what has been done; one can only see what remains to be done.', 5, 'Marie Curie', 'marie_curie', 4, 'Success', 'work', 'Letter to her brother', '5'),
 (20, 'Luck is what happens when preparation meets opportunity.', 6, 'Seneca', '', 4, 'Success', 'luck,preparation', NULL, '4'),
 (21, 'While we wait for life, life passes.', 6, 'Seneca', '', 1, 'Life', 'time', 'Letters to Lucilius', '22'),
 (22, 'It is not that we have a short time to live, but that we waste a lot of it.', 6, 'Seneca', '', 1, 'Life', 'time', 'On the Shortness of Life', '21'),
 (23, 'One of the most beautiful qualities of true friendship is to understand and to be understood.', 6, 'Seneca', '', 3, 'Love', 'friendship', NULL, '15'),
 (24, 'We suffer more often in imagination than in reality.', 6, 'Seneca', '', 2, 'Wisdom', 'imagination,fear', 'Letters to Lucilius', '17');

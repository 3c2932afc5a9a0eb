package com.zalmefen.expensetracker;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 2131034145;
        public static int ic_launcher_background = 2131034208;
        public static int white = 2131035073;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131165331;
        public static int ic_launcher_foreground = 2131165332;
        public static int table_cell = 2131165474;
        public static int table_cell_border = 2131165475;
        public static int table_header = 2131165476;

        private drawable() {
        }
    }

    public static final class id {
        public static int btnAddCategory = 2131230825;
        public static int btnDelete = 2131230826;
        public static int btnExport = 2131230827;
        public static int btnExportSummary = 2131230828;
        public static int btnManageCategories = 2131230829;
        public static int btnSave = 2131230830;
        public static int btnSummary = 2131230831;
        public static int editAmount = 2131230906;
        public static int editComment = 2131230907;
        public static int editDate = 2131230908;
        public static int recyclerView = 2131231117;
        public static int spinnerCategory = 2131231167;
        public static int tableLayout = 2131231191;
        public static int textAmount = 2131231209;
        public static int textCategory = 2131231210;
        public static int textComment = 2131231211;
        public static int textDate = 2131231212;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int activity_summary = 2131427357;
        public static int item_expense = 2131427376;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131689500;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_ExpenseTracker = 2131755096;
        public static int Theme_ExpenseTracker = 2131755694;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131886080;
        public static int data_extraction_rules = 2131886081;

        private xml() {
        }
    }
}
